/*
 * Reads JSON files from the running client's game directory, parsing them again on every call so
 * tests see what the mod last wrote to disk.
 */
package dev.welvoria.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;

/** Reads what the mod wrote into the game directory. */
final class Saved {
    private Saved() {}

    static JsonObject file(String name) {
        try {
            return JsonParser.parseString(Files.readString(
                Minecraft.getInstance().gameDirectory.toPath().resolve(name))).getAsJsonObject();
        } catch (IOException e) {
            // Read errors are rethrown unchecked, so callers do not have to declare IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** The module's entry in welvoria.json. */
    static JsonObject module(String id) {
        return file("welvoria.json").getAsJsonObject("modules").getAsJsonObject(id);
    }

    static boolean enabled(String id) {
        // Throws if the module has no entry in welvoria.json or the entry has no "enabled" field.
        return module(id).get("enabled").getAsBoolean();
    }

    static String value(String id, String key) {
        return module(id).getAsJsonObject("values").get(key).getAsString();
    }
}
