// Stand-in for Marlow's Crystal Optimizer's main class: its client entrypoint, its settings and
// their save, which the client's PvP optimization bridge reaches by reflection.
package com.deathmotion.marlowcrystal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's one instance, made by the loader from the {@code client} entrypoint.
 */
public class MarlowCrystal implements ClientModInitializer {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static MarlowCrystal instance;

    private final Settings settings = new Settings();

    /** The instance the loader started, or null before that. */
    public static MarlowCrystal get() {
        return instance;
    }

    @Override
    public void onInitializeClient() {
        instance = this;
    }

    public Settings settings() {
        return settings;
    }

    /** Writes the settings to {@code config/marlowcrystal.json}. */
    public void saveSettings() {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("marlowcrystal.json");
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(settings));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
