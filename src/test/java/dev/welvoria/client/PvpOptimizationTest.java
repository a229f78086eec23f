/*
 * Checks that each switch of the PvP optimization module reaches one installed optimizer mod, and
 * that turning the module off and on again drives all of them. The module is bound to the P key,
 * and press toggles it the way a player would, by tapping P and running a tick. Before every test
 * the module is switched off, all six switches are set on and the Walksy config file is deleted.
 * optimizers reads each mod's live state in the same order as the switches, and the Walksy entry
 * also depends on the option saved in that file.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import com.deathmotion.marlowcrystal.MarlowCrystal;
import com.deathmotion.marlowcrystal.crystal.KeptCrystals;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.ModuleSetting;

import hero.bane.herosanchoroptimizer.HerosAnchorOptimizer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.clientsidecrystals.config.ConfigManager;
import me.cutebow.client_side_anchors.config.ClientSideAnchorsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionResult;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import walksy.anchoroptimizer.config.AnchorOptimizerConfig;

/** J13: the PvP optimization switches reach the installed optimizer mods and their gates. */
class PvpOptimizationTest {
    static Minecraft client;
    static Module pvp;

    @BeforeAll
    static void boot() {
        client = TestHost.boot();
        client.joinWorld();
        pvp = ModuleManager.getInstance().getModule("welvoria.pvpoptimization");
        // Binding P is what lets press toggle the module through the keyboard handler, rather than
        // calling toggle directly.
        ModuleManager.getInstance().setKeybind(pvp, InputConstants.getKey("key.keyboard.p"));
    }

    /** Each test starts with the module off, every switch on and no Walksy config file. */
    @BeforeEach
    void reset() throws Exception {
        // Because press toggles the module, it is only pressed when the module is already on.
        if (pvp.isEnabled()) press();
        // Every switch is turned on, so a test that turned some of them off does not leak that
        // state into the next.
        pvp.getSettings().forEach(setting -> pvp.setSetting(setting.getKey(), true));
        Files.deleteIfExists(client.gameDirectory.toPath().resolve("config/anchoroptimizer.json"));
    }

    @Test
    void oneSwitchPerInstalledOptimizerReachesThatModOrItsGate() {
        // The order of the keys matters: optimizers returns its values in this order, and the loop
        // below pairs each index with a key.
        List<String> keys = pvp.getSettings().stream().map(ModuleSetting::getKey).toList();
        assertEquals(List.of("clientsidecrystals", "marlow", "marlowkeeprender", "walksyanchor", "cutebowanchor",
            "heroanchor"), keys);
        press();
        assertEquals(Collections.nCopies(6, true), optimizers());
        // Switches are turned off one after another and never back on inside the loop, so after
        // switch i the first i+1 entries read false; for i = 2 the expected list is false, false,
        // false, true, true, true.
        for (int i = 0; i < keys.size(); i++) {
            pvp.setSetting(keys.get(i), false);
            List<Boolean> expected = new ArrayList<>();
            for (int j = 0; j < keys.size(); j++) expected.add(j > i);
            // The key is passed as the assertion message, so a failure names the switch that did
            // not reach its mod.
            assertEquals(expected, optimizers(), keys.get(i));
        }
        // All switches are turned back on while the module is still enabled, so every optimizer is
        // expected to follow at once.
        keys.forEach(key -> pvp.setSetting(key, true));
        assertEquals(Collections.nCopies(6, true), optimizers());
        // off turns every optimizer off; on again restores the switches
        press();
        assertFalse(pvp.isEnabled());
        assertEquals(Collections.nCopies(6, false), optimizers());
        press();
        assertEquals(Collections.nCopies(6, true), optimizers());
    }

    /** The Walksy switch changes only its own option in the mod's config file. */
    @Test
    void walksyConfigFileKeepsTheOtherOptions() throws Exception {
        Path file = client.gameDirectory.toPath().resolve("config/anchoroptimizer.json");
        Files.createDirectories(file.getParent());
        // The file carries a top-level "extra" field and an "Other" option, and both must survive
        // the switch writing the file.
        Files.writeString(file, "{\"format\":2,\"extra\":1,\"categories\":{\"General\":{\"groups\":{\"General\":"
            + "{\"options\":{\"Other\":3,\"Mod Enabled\":true}}}}}}");
        // reset leaves the module off, so this press turns it on before the switch is changed.
        press();
        pvp.setSetting("walksyanchor", false);
        JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // Comparing the serialized options object also checks that the key order is kept and that
        // "Other" keeps its value.
        assertEquals("{\"Other\":3,\"Mod Enabled\":false}", walksyOptions(root).toString());
        assertEquals(1, root.get("extra").getAsInt());
        // a file that is not an object is left alone, while the mod's own switch still follows
        Files.writeString(file, "[1]");
        pvp.setSetting("walksyanchor", true);
        // After the file is replaced with a JSON array, the switch leaves the file byte for byte
        // as it was, but still sets the mod's in-memory flag.
        assertEquals("[1]", Files.readString(file));
        assertEquals(true, AnchorOptimizerConfig.modEnabled);
    }

    static void press() {
        client.keyboardHandler.tap("key.keyboard.p");
        client.runTick();
    }

    /** What each optimizer does now, in switch order. */
    static List<Boolean> optimizers() {
        // A fresh KeptCrystals is asked to keep an entry, and isKept then tells whether the Marlow
        // switch currently lets it keep crystals.
        KeptCrystals kept = new KeptCrystals();
        kept.keep(7);
        Path walksyFile = client.gameDirectory.toPath().resolve("config/anchoroptimizer.json");
        boolean walksySaved;
        try {
            // Reading the saved Walksy option means the Walksy config file must exist whenever
            // optimizers is called.
            walksySaved = walksyOptions(JsonParser.parseString(Files.readString(walksyFile)).getAsJsonObject())
                .get("Mod Enabled").getAsBoolean();
        } catch (Exception e) {
            // A missing or unreadable file, or a missing option, is rethrown as an AssertionError
            // so that it fails the test.
            throw new AssertionError(e);
        }
        // Some entries need two conditions to be true: client-side crystals needs both instant and
        // seamless, Walksy needs both the mod flag and the saved option, and the Hero entry is
        // true only when anchorUse holds SUCCESS.
        return List.of(ConfigManager.config.instantEnabled && ConfigManager.config.seamlessEnabled, kept.isKept(7),
            MarlowCrystal.get().settings().isKeepRender(), AnchorOptimizerConfig.modEnabled && walksySaved,
            ClientSideAnchorsConfig.INSTANCE.enabled, HerosAnchorOptimizer.anchorUse.get() == InteractionResult.SUCCESS);
    }

    static JsonObject walksyOptions(JsonObject root) {
        // Gson's getAsJsonObject gives null for a key that is missing, so a file without this
        // nested path makes the next call in the chain throw.
        return root.getAsJsonObject("categories").getAsJsonObject("General").getAsJsonObject("groups")
            .getAsJsonObject("General").getAsJsonObject("options");
    }
}
