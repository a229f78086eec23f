// Stand-in for the mod loader's mod discovery: reads every fabric.mod.json on the class path.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The parsed {@code fabric.mod.json} files of one class loader, in class path order.
 */
public final class ModJson {
    public static final String FILE = "fabric.mod.json";

    private ModJson() {
    }

    /** Every {@code fabric.mod.json} the class loader can see. */
    public static List<JsonObject> findAll(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(FILE);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + FILE, e);
        }
        return mods;
    }

    /**
     * The strings of a list field such as {@code mixins} or {@code entrypoints.client}; an entry
     * may be a plain string or an object holding it under {@code key} ("config" or "value").
     */
    public static List<String> strings(JsonObject parent, String field, String key) {
        List<String> values = new ArrayList<>();
        JsonElement element = parent == null ? null : parent.get(field);
        if (element == null || !element.isJsonArray()) {
            return values;
        }
        JsonArray array = element.getAsJsonArray();
        for (JsonElement entry : array) {
            if (entry.isJsonPrimitive()) {
                values.add(entry.getAsString());
            } else if (entry.isJsonObject() && entry.getAsJsonObject().has(key)) {
                JsonObject object = entry.getAsJsonObject();
                // A config limited to the server side does not apply to this client.
                if (!object.has("environment") || !"server".equals(object.get("environment").getAsString())) {
                    values.add(object.get(key).getAsString());
                }
            }
        }
        return values;
    }
}
