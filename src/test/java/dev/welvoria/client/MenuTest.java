package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.WelvoriaModuleScreen;
import dev.welvoria.client.ui.HudEditorScreen;
import dev.welvoria.client.ui.ModuleSettingsScreen;
import dev.welvoria.client.ui.SeaMainMenuScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J8 main menu, J3 module menu, J4 settings, outside a world. The GUI is 640x360: the module menu
 * panel sits at (60, 15) and is not drawn before the clicks, so it has no slide-in offset; the
 * settings panel is scaled by S and centred at (PX, PY) in its own units.
 */
class MenuTest {
    private static final float S = 0.8F * Math.min(1.3F, Math.min(640 / 490F, 360 / 330F));
    private static final float PX = (640 / S - 460) / 2;
    private static final float PY = (360 / S - 300) / 2;
    private static Minecraft client;

    @BeforeAll
    static void boot() {
        client = TestHost.boot();
    }

    private static Screen screen() {
        return client.gui.screen();
    }

    private static void click(double x, double y, int button) {
        client.mouseHandler.click(x, y, button);
    }

    private static void tap(String key) {
        client.keyboardHandler.tap("key.keyboard." + key);
    }

    /** Right shift on the title screen, then a tick: the module menu opens. */
    private static void openMenu() {
        client.gui.setScreen(null);
        tap("right.shift");
        client.runTick();
    }

    /** Draws the settings screen (its click areas come from the last frame), then clicks (x, y) of its panel. */
    private static void panel(double x, double y) {
        client.renderFrame();
        click((PX + x) * S, (PY + y) * S, 0);
    }

    private static void search(String text) {
        click(480, 60, 0);
        client.keyboardHandler.type(text);
    }

    @Test
    void mainMenuReplacesTitleAndItsButtonsOpenTheirScreens() {
        client.gui.setScreen(null);
        Screen menu = screen();
        assertInstanceOf(SeaMainMenuScreen.class, menu);
        client.renderFrame();
        Object[][] buttons = {{320, 170, SelectWorldScreen.class}, {320, 194, JoinMultiplayerScreen.class},
            {270, 218, WelvoriaModuleScreen.class}, {370, 218, WelvoriaModuleScreen.class},
            {270, 242, OptionsScreen.class}, {39, 17, HudEditorScreen.class}};
        for (Object[] b : buttons) {
            click((int) b[0], (int) b[1], 0);
            assertInstanceOf((Class<?>) b[2], screen());
            tap("escape");
            assertSame(menu, screen());
        }
        click(320, 170, 1);
        assertSame(menu, screen());
        click(83, 17, 0);
        assertTrue(client.getWindow().isFullscreen());
        click(370, 242, 0);
        assertFalse(client.isRunning());
    }

    @Test
    void moduleMenuTabsSearchFavouritesToggleAndClose() {
        openMenu();
        assertInstanceOf(WelvoriaModuleScreen.class, screen());
        click(182, 60, 0); // Visual tab: Crosshair is the first card
        click(100, 120, 1);
        assertEquals("Crosshair Settings", screen().getTitle().getString());
        tap("escape");
        click(79, 60, 0); // All tab
        search("clock");
        click(100, 120, 0);
        assertTrue(Saved.enabled("welvoria.hud.clock"));
        click(179, 83, 0); // heart
        assertEquals("welvoria.hud.clock",
            Saved.file("welvoria.json").getAsJsonArray("favoriteModules").get(0).getAsString());
        click(480, 60, 0);
        for (int i = 0; i < 5; i++) tap("backspace");
        click(564, 60, 0); // favourites filter: Clock is the only card left
        click(100, 120, 0);
        assertFalse(Saved.enabled("welvoria.hud.clock"));
        click(520, 333, 0); // Edit HUD Layout
        assertInstanceOf(HudEditorScreen.class, screen());
        tap("escape");
        assertInstanceOf(WelvoriaModuleScreen.class, screen());
        click(564, 30, 0); // close
        assertInstanceOf(SeaMainMenuScreen.class, screen());
    }

    @Test
    void settingsChangeAndSaveEachKindOfValue() {
        openMenu();
        search("keystrokes");
        click(75, 153, 0); // gear of the first card
        assertEquals("Keystrokes HUD Settings", screen().getTitle().getString());
        panel(350, 152); // Show Mouse Buttons switch (row 4)
        client.renderFrame();
        client.mouseHandler.drag((PX + 312) * S, (PY + 108) * S, 150, 0, 0); // Scale slider (row 2) to its end
        panel(360, 130); // Color (row 3) opens the picker
        client.renderFrame();
        client.mouseHandler.drag((PX + 160) * S, (PY + 125) * S, 100, -40, 0); // full saturation and brightness
        panel(335, 212); // Done
        panel(354, 277); // keybind, then the key
        tap("k");
        String id = "welvoria.hud.keystrokes";
        assertEquals("false", Saved.value(id, "showMouse"));
        assertEquals(3.0, Double.parseDouble(Saved.value(id, "scale")), 1e-6);
        assertEquals(String.valueOf(0xFFFF0000), Saved.value(id, "color"));
        assertEquals("key.keyboard.k", Saved.value(id, "keybind"));
        panel(328, 20); // Move
        assertInstanceOf(HudEditorScreen.class, screen());

        openMenu();
        click(182, 60, 0);
        click(75, 153, 0); // Crosshair
        panel(360, 108); // Style (row 2)
        assertEquals("dot", Saved.value("welvoria.crosshair", "style"));
    }

    @Test
    void keybindCaptureCancelsOnEscapeAndUnbindsOnDelete() {
        Module clock = ModuleManager.getInstance().getModule("welvoria.hud.clock");
        ModuleManager.getInstance().setKeybind(clock, InputConstants.getKey("key.keyboard.j"));
        client.gui.setScreen(new ModuleSettingsScreen(null, clock));
        panel(354, 277);
        tap("escape");
        assertInstanceOf(ModuleSettingsScreen.class, screen());
        assertEquals("key.keyboard.j", ModuleManager.getInstance().getKeybind(clock).getKey().getName());
        panel(354, 277);
        tap("delete");
        assertTrue(ModuleManager.getInstance().getKeybind(clock).isUnbound());
        assertEquals(InputConstants.UNKNOWN.getName(), Saved.value("welvoria.hud.clock", "keybind"));
    }

    @Test
    void searchMatchesNameIdAndDescriptionIgnoringCaseWithinTheCategory() {
        ModuleManager modules = ModuleManager.getInstance();
        List<String> all = modules.search("  SPRINT ").stream().map(Module::id).toList();
        assertEquals(List.of("welvoria.hud.keystrokes", "welvoria.togglesprint"), all);
        assertEquals(List.of("welvoria.togglesprint"),
            modules.search("sprint", ModuleCategory.MISC).stream().map(Module::id).toList());
        assertEquals(modules.getAllModules().size(), modules.search(" ", null).size());
        assertTrue(modules.search("no such module").isEmpty());
    }
}
