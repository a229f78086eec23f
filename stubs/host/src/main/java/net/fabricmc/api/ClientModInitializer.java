// Stand-in for the mod loader's client entrypoint type: the loader creates each class a
// fabric.mod.json names under "entrypoints.client" and calls onInitializeClient() once.
package net.fabricmc.api;

/**
 * A mod's client-side start, run by the loader after the game client exists.
 */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
