// Stand-in for the cutebow Client Side Anchors mod's config: its instance, switch and save, which
// the client's PvP optimization bridge reaches by reflection.
package me.cutebow.client_side_anchors.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, written to {@code config/client_side_anchors.json}.
 */
public class ClientSideAnchorsConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static ClientSideAnchorsConfig INSTANCE = new ClientSideAnchorsConfig();

    public boolean enabled = true;

    public static void save() {
        try {
            Path path = FabricLoader.getInstance().getConfigDir().resolve("client_side_anchors.json");
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
