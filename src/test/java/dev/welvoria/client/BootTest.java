/*
 * Boots a fresh client and checks its first launch: the profiles file exists in the game
 * directory, the fps, cps and ping HUD modules are enabled both on the module and through Saved,
 * and the module menu key plus every module's keybind are in the options' key list.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvoria.client.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** J1: the loader finds the mod, its entrypoint writes the config and registers every module key. */
class BootTest {
    @Test
    void firstLaunchWritesConfigEnablesHudsAndRegistersKeys() {
        Minecraft client = TestHost.boot();
        Path dir = client.gameDirectory.toPath();
        assertTrue(Files.exists(dir.resolve("seaclient-profiles.json")));
        for (String id : new String[] {"welvoria.hud.fps", "welvoria.hud.cps", "welvoria.hud.ping"}) {
            assertTrue(ModuleManager.getInstance().getModule(id).isEnabled() && Saved.enabled(id), id);
        }
        assertTrue(client.options.keyMappings.contains(WelvoriaClient.moduleMenuKey));
        ModuleManager.getInstance().getAllModules().forEach(module ->
            assertTrue(client.options.keyMappings.contains(ModuleManager.getInstance().getKeybind(module)), module.id()));
        // The menu key defaults to right shift, the key AliasTest taps to open the HUD editor.
        assertEquals("key.keyboard.right.shift", WelvoriaClient.moduleMenuKey.getKey().getName());
    }
}
