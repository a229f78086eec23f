// Stand-in for the mod loader's public API: which mods are loaded and where configs live.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.FabricLoaderImpl;

/**
 * The running loader, as mods see it.
 */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** True when a fabric.mod.json with this id was found on the class path. */
    boolean isModLoaded(String id);

    /** The {@code config} folder of the game directory. */
    Path getConfigDir();
}
