/*
 * Checks HUD modules by rendering whole frames from the booted host and comparing their pixels.
 * One GUI unit is two frame pixels, so GUI point (x, y) is read at (2x, 2y). Before each test
 * every module is switched off, so a frame shows only what the test enables, but settings such as
 * position and scale carry over. The exact checks build a reference image with expected, which
 * copies an empty frame and draws the predicted panel through HudContext, then compare it whole
 * against the real frame.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welvoria.client.hud.HudBounds;
import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.hud.HudManager;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.modules.ScoreboardModule;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J2 HUD readouts and J9 scoreboard, checked on the frames the host renders (GUI scale 2). */
class HudTest {
    /**
     * Colour of a frame pixel with nothing drawn over it; the scoreboard checks test for it to see
     * whether a panel covers a spot.
     */
    private static final int SKY = 0xFF78A7FF;
    private static Minecraft client;
    private static ModuleManager modules;

    @BeforeAll
    static void joinWithArmorAndAnEffect() {
        client = TestHost.boot();
        client.joinWorld();
        modules = ModuleManager.getInstance();
        // The helmet and the speed effect give the armor durability and potion readouts something
        // to show.
        client.player.setItemSlot(EquipmentSlot.HEAD, Items.DIAMOND_HELMET.getDefaultInstance());
        client.player.addEffect(new MobEffectInstance(MobEffects.SPEED, 1200, 1));
    }

    @BeforeEach
    void allOff() {
        modules.getAllModules().forEach(module -> module.setEnabled(false));
    }

    private static int[] pixels(BufferedImage image) {
        // Reads the whole image row by row into a new array, using the width as the row stride, so
        // two frames compare with one array check.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    private static Module enable(String id) {
        Module module = modules.getModule(id);
        module.setEnabled(true);
        return module;
    }

    /** The empty frame with the module's HUD panel drawn by the given call, as HudManager places it. */
    private static int[] expected(BufferedImage empty, Module module, Consumer<HudContext> draw) {
        // Copies the empty frame into a new image, so drawing the expected panel leaves the
        // caller's empty frame untouched.
        BufferedImage image = new BufferedImage(empty.getWidth(), empty.getHeight(), BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, empty.getWidth(), empty.getHeight(), pixels(empty), 0, empty.getWidth());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client, image);
        HudContext context = new HudContext(graphics, client.font, module.getInt("x", 4), module.getInt("y", 4), 1.0F, -1);
        context.style(module);
        draw.accept(context);
        // Pixels are taken only after flush and close, so the reference holds everything the
        // context drew.
        context.flush();
        graphics.close();
        return pixels(image);
    }

    private static boolean drawnInside(BufferedImage frame, BufferedImage empty, HudBounds b) {
        // Bounds are in GUI units, so they are doubled: bounds (66, 4, 30, 10) scan pixels x 132
        // to 191 and y 8 to 27. The scan returns true at the first pixel that differs from the
        // empty frame.
        for (int y = (int) (b.y() * 2); y < (b.y() + b.height()) * 2; y++) {
            for (int x = (int) (b.x() * 2); x < (b.x() + b.width()) * 2; x++) {
                if (frame.getRGB(x, y) != empty.getRGB(x, y)) return true;
            }
        }
        return false;
    }

    @Test
    void eachHudModuleDrawsInItsBoundsEveryFrameAndNothingWhenOff() {
        BufferedImage empty = client.renderFrame();
        for (String id : List.of("hud.fps", "hud.cps", "hud.ping", "hud.keystrokes", "hud.coordinates", "hud.potions",
                "hud.direction", "hud.clock", "hud.memory", "armordurability", "crystalplacement", "crosshair")) {
            Module module = enable("welvoria." + id);
            // the potion list is first built on the tenth frame after it is switched on
            for (int frame = 1; frame <= 12; frame++) {
                BufferedImage image = client.renderFrame();
                // the armor tiles are drawn straight to the graphics, so no bounds are recorded
                HudBounds bounds = HudManager.getInstance().bounds()
                        .getOrDefault(module, new HudBounds(module.getInt("x", 0), module.getInt("y", 0), 40, 16));
                // Frames 1 to 9 are not checked; from frame 10 on, each frame must change at least
                // one pixel inside the bounds.
                assertTrue(frame < 10 || drawnInside(image, empty, bounds), id + " frame " + frame);
            }
            module.setEnabled(false);
            // Switching the module off must restore the empty frame exactly, pixel for pixel.
            assertArrayEquals(pixels(empty), pixels(client.renderFrame()), id + " drawn while off");
        }
    }

    @Test
    void cpsCountsClicksMadeThroughTheMouseHandlerOutsideScreens() {
        BufferedImage empty = client.renderFrame();
        Module cps = enable("welvoria.hud.cps");
        for (int i = 0; i < 3; i++) {
            client.mouseHandler.press(0);
            client.mouseHandler.release(0);
        }
        client.mouseHandler.press(1);
        client.mouseHandler.release(1);
        // This left click happens with chat open and must not count, so the readout shows 3 left
        // and 1 right.
        client.gui.setScreen(new ChatScreen(""));
        client.mouseHandler.press(0);
        client.mouseHandler.release(0);
        client.gui.setScreen(null);
        assertArrayEquals(expected(empty, cps, c -> c.drawDualCounter("3", "LMB", "1", "RMB", true)),
                pixels(client.renderFrame()));
    }

    @Test
    void memoryCounterReadsAPlausiblePercentOfTheHeap() {
        BufferedImage empty = client.renderFrame();
        Module memory = enable("welvoria.hud.memory");
        long before = usedPercent();
        int[] frame = pixels(client.renderFrame());
        long after = usedPercent();
        // Tries each percent from 0 to 100 and keeps the first whose predicted panel matches the
        // frame exactly; if none matches it gives -1, which fails the range check.
        int shown = IntStream.rangeClosed(0, 100)
                .filter(n -> Arrays.equals(frame, expected(empty, memory, c -> c.drawCounter(n + "% MEMORY", true))))
                .findFirst().orElse(-1);
        // Heap use moves while the frame renders, so the shown value need only fall within 2
        // points of the range measured before and after.
        assertTrue(shown >= Math.min(before, after) - 2 && shown <= Math.max(before, after) + 2,
                "shown " + shown + "% MEMORY, heap use " + before + "% to " + after + "%");
    }

    private static long usedPercent() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap as a whole percent of the maximum, truncated: 300 MB used of 1024 MB gives
        // 30000 / 1024 = 29.
        return (runtime.totalMemory() - runtime.freeMemory()) * 100 / runtime.maxMemory();
    }

    @Test
    void crosshairUsesItsHitColorWhileOnAnEntity() {
        enable("welvoria.crosshair");
        // the left arm of the cross, 3 to 5 units left of the screen centre (320, 180)
        assertEquals(0xFFFFFFFF, client.renderFrame().getRGB(631, 360));
        // Pointing the crosshair at an entity, here the player itself, turns the arm red; the pick
        // is cleared afterwards so later frames are unaffected.
        client.crosshairPickEntity = client.player;
        assertEquals(0xFFFF0000, client.renderFrame().getRGB(631, 360));
        client.crosshairPickEntity = null;
    }

    @Test
    void scoreboardModuleDrawsTheSidebarWhereItsSettingsSayAndItsKeyHidesIt() {
        Scoreboard board = client.level.getScoreboard();
        Objective kills = board.addObjective("kills", Component.literal("Kills"));
        board.setDisplayObjective(DisplaySlot.SIDEBAR, kills);
        board.setScore("Alex", kills, 5);
        // the vanilla sidebar sits at the right edge; (20, 100) is clear
        BufferedImage vanilla = client.renderFrame();
        // Pixel (1270, 360) is GUI (635, 180), inside the vanilla sidebar at the right edge; (44,
        // 204) is GUI (22, 102), just inside where the module will be placed at (20, 100).
        assertNotEquals(SKY, vanilla.getRGB(1270, 360));
        assertEquals(SKY, vanilla.getRGB(44, 204));

        ScoreboardModule module = (ScoreboardModule) enable("welvoria.hud.scoreboard");
        // Unlocking the vanilla position lets the x and y settings place the panel.
        module.setSetting("lockVanillaPosition", false);
        module.setSetting("x", 20);
        module.setSetting("y", 100);
        BufferedImage own = client.renderFrame();
        // With the module drawing, the vanilla sidebar is gone from the right edge and the panel
        // covers the left point.
        assertEquals(SKY, own.getRGB(1270, 360));
        assertNotEquals(SKY, own.getRGB(44, 204));

        // H is bound to the module; each tap and tick flips the hidden state and reports it in the
        // overlay message.
        modules.setKeybind(module, InputConstants.getKey("key.keyboard.h"));
        client.keyboardHandler.tap("key.keyboard.h");
        client.runTick();
        assertEquals("Scoreboard hidden", client.player.getOverlayMessage().getString());
        assertEquals(SKY, client.renderFrame().getRGB(44, 204));
        client.keyboardHandler.tap("key.keyboard.h");
        client.runTick();
        assertEquals("Scoreboard shown", client.player.getOverlayMessage().getString());
        assertNotEquals(SKY, client.renderFrame().getRGB(44, 204));
    }

    @Test
    void scoreboardShowsAtMostFifteenVisibleRowsAtTheClampedScaleKeptOnScreen() {
        Scoreboard board = client.level.getScoreboard();
        Objective deaths = board.addObjective("deaths", Component.literal("Deaths"));
        board.setDisplayObjective(DisplaySlot.SIDEBAR, deaths);
        // The #hidden entry has a score but adds no row, so the first height check counts only the
        // three players.
        board.setScore("#hidden", deaths, 99);
        for (int i = 0; i < 3; i++) board.setScore("Player" + i, deaths, i);
        ScoreboardModule module = (ScoreboardModule) enable("welvoria.hud.scoreboard");
        module.setSetting("lockVanillaPosition", false);
        // Asks for scale 7, given as text, and x 600; the frame clamps the scale to 3.0 and pulls
        // the panel left until its right edge is at 640.
        module.setSetting("scale", "7");
        module.setSetting("x", 600);
        module.setSetting("y", 0);
        client.renderFrame();
        float[] bounds = module.bounds();
        assertEquals(3.0, module.getDouble("scale", 0));
        assertEquals(640, bounds[0] + bounds[2], 1e-3);
        // bounds is read as x, y, width and height. Divided by the scale of 3, the height is (rows
        // + 1) * 10 + 4 units, which is 44 for three rows.
        assertEquals((3 + 1) * 10 + 4, bounds[3] / 3, 1e-3);

        // Seventeen more players make twenty; the panel stays at y 0 and its height stops at 15
        // rows, 164 units.
        for (int i = 3; i < 20; i++) board.setScore("Player" + i, deaths, i);
        client.renderFrame();
        assertEquals(0, module.bounds()[1]);
        assertEquals((15 + 1) * 10 + 4, module.bounds()[3] / 3, 1e-3);
        // Settings outlive allOff, so the scale is put back for later tests.
        module.setSetting("scale", 1);
    }
}
