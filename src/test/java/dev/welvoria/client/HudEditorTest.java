/*
 * Drives the HUD editor and module hotkeys in a joined world through the host's simulated keyboard
 * and mouse, then checks screens, module state and the values Saved reads back. The client and
 * module manager are static and shared, so a position, scale or keybind set by one test is still
 * there in the next. That is why tests read the FPS bounds afresh instead of assuming (66, 4).
 * openEditor must run before any drag or scroll, because it renders the frame that the element
 * bounds come from.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welvoria.client.config.ModuleConfig;
import dev.welvoria.client.config.WelvoriaConfig;
import dev.welvoria.client.hud.HudBounds;
import dev.welvoria.client.hud.HudManager;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.WelvoriaModuleScreen;
import dev.welvoria.client.ui.HudEditorScreen;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J5 HUD editor and J6 hotkeys, in a world; the FPS readout is on from the first launch at (66, 4). */
class HudEditorTest {
    private static final String FPS = "welvoria.hud.fps";
    private static Minecraft client;
    private static ModuleManager modules;

    @BeforeAll
    static void boot() {
        client = TestHost.boot();
        client.joinWorld();
        modules = ModuleManager.getInstance();
    }

    private static void tap(String key) {
        client.keyboardHandler.tap("key.keyboard." + key);
    }

    /**
     * Clears any screen left by an earlier test and opens the editor with right shift and a tick.
     * It then draws one frame so the elements have bounds to grab.
     */
    private static void openEditor() {
        client.gui.setScreen(null);
        tap("right.shift");
        client.runTick();
        assertInstanceOf(HudEditorScreen.class, client.gui.screen());
        client.renderFrame();
    }

    /**
     * Renders first because the bounds map is read from the latest frame; after a drag or a scale
     * change an older entry would give stale coordinates.
     */
    private static HudBounds fpsBounds() {
        client.renderFrame();
        return HudManager.getInstance().bounds().get(modules.getModule(FPS));
    }

    @Test
    void editorMovesAndScalesElementsOpensSettingsAndMenuAndClosesOnTheKey() {
        openEditor();
        HudBounds start = fpsBounds();
        double scale = modules.getModule(FPS).getDouble("scale", 1);
        float cx = start.x() + start.width() - 6; // the CPS readout at (4, 4) covers its left part
        float cy = start.y() + start.height() / 2;
        // Dragging with button 0 by (100, 100) moves the readout, so its saved x and y become the
        // start values plus 100, truncated to ints: a start of (66, 4) saves "166" and "104".
        client.mouseHandler.drag(cx, cy, 100, 100, 0);
        client.renderFrame();
        // One scroll notch up over the moved readout adds 0.05 to the scale, as the last assertion
        // checks; the right click then opens its settings.
        client.mouseHandler.scroll(cx + 100, cy + 100, 1);
        client.mouseHandler.click(cx + 100, cy + 100, 1);
        assertEquals("FPS HUD Settings", client.gui.screen().getTitle().getString());
        tap("escape");
        client.mouseHandler.click(320, 184, 0); // MODS
        assertInstanceOf(WelvoriaModuleScreen.class, client.gui.screen());
        tap("escape");
        assertInstanceOf(HudEditorScreen.class, client.gui.screen());
        tap("right.shift");
        assertNull(client.gui.screen());
        assertEquals(String.valueOf((int) start.x() + 100), Saved.value(FPS, "x"));
        assertEquals(String.valueOf((int) start.y() + 100), Saved.value(FPS, "y"));
        assertEquals(scale + 0.05, Double.parseDouble(Saved.value(FPS, "scale")), 1e-9);
    }

    @Test
    void editorClampsToTheScreenSnapsToTheCentreAndBoundsTheScale() {
        openEditor();
        HudBounds b = fpsBounds();
        // Grabbing near the top-right corner and dragging (-400, -400) pushes the readout well
        // past the top-left edge; it ends clamped at exactly (0, 0).
        client.mouseHandler.drag(b.x() + b.width() - 2, b.y() + 2, -400, -400, 0);
        assertEquals("0", Saved.value(FPS, "x"));
        assertEquals("0", Saved.value(FPS, "y"));
        b = fpsBounds();
        // From (0, 0) this drag puts the centre at about (321, 181), one unit off the 640x360 GUI
        // centre; the checks allow one unit around (320, 180).
        client.mouseHandler.drag(b.x() + 2, b.y() + 2, 321 - b.width() / 2, 181 - b.height() / 2, 0);
        b = fpsBounds();
        assertEquals(320, b.x() + b.width() / 2, 1);
        assertEquals(180, b.y() + b.height() / 2, 1);
        Module fps = modules.getModule(FPS);
        // Each row is start scale, scroll amount and expected scale: 2.98 plus a 0.05 step would
        // be 3.03 and stays at 3.0, and 0.52 minus a step would be 0.47 and stays at 0.5.
        for (double[] c : new double[][] {{2.98, 1, 3.0}, {0.52, -1, 0.5}}) {
            fps.setSetting("scale", c[0]);
            // The scale is set directly, so the layout is invalidated and the next frame's bounds
            // match the new size before the scroll is aimed at them.
            HudManager.getInstance().invalidate();
            b = fpsBounds();
            client.mouseHandler.scroll(b.x() + 2, b.y() + 2, c[1]);
            assertEquals(c[2], fps.getDouble("scale", 0), 1e-9);
        }
        tap("escape");
    }

    @Test
    void boundKeysToggleModulesAndTheScoreboardKeyTogglesItsVisibility() {
        client.gui.setScreen(null);
        // With no screen open, the bound O key toggles the coordinates readout on after one tick.
        modules.setKeybind(modules.getModule("welvoria.hud.coordinates"), InputConstants.getKey("key.keyboard.o"));
        tap("o");
        client.runTick();
        assertTrue(Saved.enabled("welvoria.hud.coordinates"));
        modules.setKeybind(modules.getModule("welvoria.hud.scoreboard"), InputConstants.getKey("key.keyboard.p"));
        tap("p");
        client.runTick();
        assertEquals("true", Saved.value("welvoria.hud.scoreboard", "hideScoreboard"));
        assertEquals("Scoreboard hidden", client.player.getOverlayMessage().getString());
    }

    @Test
    void keysPressedWhileAScreenIsOpenAreDropped() {
        Module memory = modules.getModule("welvoria.hud.memory");
        // M is tapped while the editor is open; the tick after the screen closes must not replay
        // it, so the memory readout stays off.
        modules.setKeybind(memory, InputConstants.getKey("key.keyboard.m"));
        client.gui.setScreen(new HudEditorScreen());
        tap("m");
        client.runTick();
        client.gui.setScreen(null);
        client.runTick();
        assertFalse(memory.isEnabled());
    }

    @Test
    void savedKeysAreRestoredAndUnknownOnesUnbound() {
        WelvoriaConfig config = new WelvoriaConfig();
        // Three saved bindings: a real key, a name that is not a key, and the explicit unknown
        // key.
        String[][] saved = {{"welvoria.hud.clock", "key.keyboard.z"}, {"welvoria.hud.ping", "no.such.key"},
            {"welvoria.freelook", "key.keyboard.unknown"}};
        for (String[] s : saved) {
            ModuleConfig entry = new ModuleConfig();
            entry.values.put("keybind", s[1]);
            config.modules.put(s[0], entry);
        }
        // After loading, the clock has Z, ping is left on key.keyboard.unknown, and freelook,
        // saved as unknown, is on left alt.
        modules.loadFromConfig(config);
        assertEquals("key.keyboard.z", key("welvoria.hud.clock"));
        assertEquals("key.keyboard.unknown", key("welvoria.hud.ping"));
        assertEquals("key.keyboard.left.alt", key("welvoria.freelook"));
    }

    private static String key(String id) {
        return modules.getKeybind(modules.getModule(id)).getKey().getName();
    }
}
