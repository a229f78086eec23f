/*
 * Owns the single held copy of WelvoriaConfig, stored as welvoria.json in the game directory.
 * getInstance creates the manager lazily on first use. load replaces the held config with the
 * file's contents when they parse and fills in missing sections. save makes the given config the
 * held one and writes it through a temporary file that is then moved over the target. Errors are
 * logged rather than thrown, so callers always get a usable config.
 */
package dev.welvoria.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WelvoriaConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static WelvoriaConfigManager instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private WelvoriaConfig config = new WelvoriaConfig();
    private final Path path;

    private WelvoriaConfigManager() {
        Minecraft client = Minecraft.getInstance();
        // With no game client available, the path falls back to the working directory.
        Path gameDir = client == null ? Path.of(".") : client.gameDirectory.toPath();
        path = gameDir.resolve("welvoria.json");
    }

    public static WelvoriaConfigManager getInstance() {
        if (instance == null) instance = new WelvoriaConfigManager();
        return instance;
    }

    public Path getPath() { return path; }

    public WelvoriaConfig load() {
        try {
            if (Files.exists(path)) {
                WelvoriaConfig loaded = GSON.fromJson(Files.readString(path), WelvoriaConfig.class);
                if (loaded != null) {
                    // Gson sets a field to null when the JSON holds an explicit null; these lines
                    // restore empty defaults so callers need not null-check.
                    if (loaded.modules == null) loaded.modules = new WelvoriaConfig().modules;
                    if (loaded.performance == null) loaded.performance = new WelvoriaConfig().performance;
                    config = loaded;
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Failed to load the SeaClient config at {}", path, e);
        }
        // On a missing file or a parse error, the previously held config, which starts as
        // defaults, is returned unchanged.
        return config;
    }

    public void save(WelvoriaConfig config) {
        // The held config is replaced even if writing the file later fails.
        this.config = config;
        try {
            Path parent = path.getParent();
            if (parent != null) Files.createDirectories(parent);
            // Writing welvoria.json.tmp first means a crash mid-write leaves the old file intact;
            // the move falls back to a plain replace where an atomic move is unsupported.
            Path temp = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temp, GSON.toJson(config));
            try {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temp, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save the SeaClient config at {}", path, e);
        }
    }
}
