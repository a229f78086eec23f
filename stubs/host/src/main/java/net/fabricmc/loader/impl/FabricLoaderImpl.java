// Stand-in for the mod loader itself: finds mods by their fabric.mod.json on the class path and
// runs their client entrypoints. The mixins those files name are applied by the launch agent.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The one loader of the process.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();
    private static final Logger LOGGER = LoggerFactory.getLogger("Loader");

    private final Set<String> modIds = new LinkedHashSet<>();
    private Path gameDir;

    private FabricLoaderImpl() {
    }

    /**
     * Records the mods on the class path, then creates each {@code client} entrypoint class and
     * calls {@code onInitializeClient()}, in class path order.
     */
    public void launchClient(Path gameDir) {
        this.gameDir = gameDir;
        try {
            Files.createDirectories(getConfigDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = FabricLoaderImpl.class.getClassLoader();
        }
        modIds.clear();
        List<String> entrypoints = new ArrayList<>();
        for (JsonObject mod : ModJson.findAll(loader)) {
            modIds.add(mod.get("id").getAsString());
            entrypoints.addAll(ModJson.strings(mod.getAsJsonObject("entrypoints"), "client", "value"));
        }
        LOGGER.info("Loading {} mods: {}", modIds.size(), String.join(", ", modIds));
        for (String className : entrypoints) {
            try {
                Object entrypoint = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
                ((ClientModInitializer) entrypoint).onInitializeClient();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not run client entrypoint " + className, e);
            }
        }
    }

    @Override
    public boolean isModLoaded(String id) {
        return modIds.contains(id);
    }

    @Override
    public Path getConfigDir() {
        if (gameDir == null) {
            throw new IllegalStateException("The loader has not been launched");
        }
        return gameDir.resolve("config");
    }
}
