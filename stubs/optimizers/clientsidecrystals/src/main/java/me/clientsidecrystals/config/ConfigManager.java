// Stand-in for the Client Side Crystals mod's config manager: the live config and its save,
// which the client's PvP optimization bridge reaches by reflection.
package me.clientsidecrystals.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Holds the mod's config and writes it to {@code config/clientsidecrystals.json}.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static CrystalsConfig config = new CrystalsConfig();

    private ConfigManager() {
    }

    public static void save() {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("clientsidecrystals.json");
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
