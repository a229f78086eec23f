/*
 * Drives freelook and toggle sprint through simulated keys, mouse movement and ticks, and checks
 * the player's and camera's rotation and sprint state. The fields are static and shared across
 * tests. After each test, reset releases the keys used, closes screens and turns both modules off.
 * It also restores hold mode, drains the freelook key's queued clicks and zeroes the player's
 * rotation.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J10 freelook (mouse look through Entity.turn, camera through Camera.setRotation) and J11 toggle sprint. */
class MovementTest {
    private static final String ALT = "key.keyboard.left.alt";
    private static Minecraft client;
    private static LocalPlayer player;
    private static Camera camera;
    private static Module freelook;
    private static Module sprint;

    @BeforeAll
    static void join() {
        client = TestHost.boot();
        client.joinWorld();
        player = client.player;
        camera = client.gameRenderer.getMainCamera();
        freelook = ModuleManager.getInstance().getModule("welvoria.freelook");
        sprint = ModuleManager.getInstance().getModule("welvoria.togglesprint");
    }

    @AfterEach
    void reset() {
        for (String key : new String[] {ALT, "key.keyboard.w", "key.keyboard.left.shift"}) client.keyboardHandler.release(key);
        client.gui.setScreen(null);
        freelook.setEnabled(false);
        freelook.setSetting("mode", "hold");
        sprint.setEnabled(false);
        client.runTick();
        // hold mode and a disabled module leave the key's clicks queued
        while (ModuleManager.getInstance().getKeybind(freelook).consumeClick()) { }
        player.setYRot(0);
        player.setXRot(0);
    }

    /** Moves the mouse by (dx, 0), draws a frame and tells whether the player turned. */
    private static boolean lookTurnsPlayer(double dx) {
        // Yaw is compared before the move and after a drawn frame, so a turn that only shows up on
        // rendering is caught.
        float yaw = player.getYRot();
        client.mouseHandler.look(dx, 0);
        client.renderFrame();
        return player.getYRot() != yaw;
    }

    @Test
    void holdingTheFreelookKeyTurnsTheCameraAndNotThePlayer() {
        freelook.setEnabled(true);
        client.keyboardHandler.press(ALT);
        client.runTick();
        // While the key is held, 100 units of sideways mouse movement leave the player's yaw alone
        // and turn the camera 15 degrees, 0.15 per unit.
        assertFalse(lookTurnsPlayer(100));
        assertEquals(15.0F, camera.getYRot(), 1e-4);
        // A huge downward movement stops the camera's pitch at 89 while the player's pitch stays
        // 0.
        client.mouseHandler.look(0, 10_000);
        client.renderFrame();
        assertEquals(89.0F, camera.getXRot());
        assertEquals(0.0F, player.getXRot());

        client.keyboardHandler.release(ALT);
        client.runTick();
        assertTrue(lookTurnsPlayer(100));
        // Once the key is released, looking turns the player again and the camera's yaw matches
        // the player's.
        assertEquals(player.getYRot(), camera.getYRot());
    }

    @Test
    void toggleModeLatchesUntilPressedAgainAndDropsOnScreensOrWhileDisabled() {
        freelook.setEnabled(true);
        freelook.setSetting("mode", "toggle");
        // In toggle mode one tap latches freelook, and it stays latched over two ticks with the
        // key up; a second tap clears it.
        client.keyboardHandler.tap(ALT);
        client.runTick();
        client.runTick();
        assertFalse(lookTurnsPlayer(50), "latched after release");
        client.keyboardHandler.tap(ALT);
        client.runTick();
        assertTrue(lookTurnsPlayer(50), "second press unlatches");

        client.keyboardHandler.tap(ALT);
        client.runTick();
        // Opening a screen while latched and ticking drops the latch, so after the screen closes
        // looking turns the player.
        client.gui.setScreen(new ChatScreen(""));
        client.runTick();
        client.gui.setScreen(null);
        client.runTick();
        assertTrue(lookTurnsPlayer(50), "a screen drops the latch");

        freelook.setEnabled(false);
        client.keyboardHandler.tap(ALT);
        client.runTick();
        assertTrue(lookTurnsPlayer(50), "module off");
    }

    @Test
    void toggleSprintHoldsSprintWhileWalking() {
        sprint.setEnabled(true);
        client.keyboardHandler.press("key.keyboard.w");
        client.runTick();
        // Holding W with the module on sets the sprint input, and the player sprints after one
        // tick.
        assertTrue(player.input.keyPresses.sprint());
        assertTrue(player.isSprinting());
    }

    @Test
    void toggleSprintHoldsNothingWhenOffStandingSneakingOrInAScreen() {
        client.keyboardHandler.press("key.keyboard.w");
        client.runTick();
        assertFalse(player.isSprinting(), "module off");
        client.keyboardHandler.release("key.keyboard.w");

        sprint.setEnabled(true);
        client.runTick();
        assertFalse(player.input.keyPresses.sprint(), "standing still");

        client.keyboardHandler.press("key.keyboard.w");
        client.keyboardHandler.press("key.keyboard.left.shift");
        // Sneaking with W held blocks both the sprint input and sprinting over two ticks;
        // releasing shift and two more ticks bring sprinting back.
        client.runTick();
        client.runTick();
        assertFalse(player.input.keyPresses.sprint() || player.isSprinting(), "sneaking");
        client.keyboardHandler.release("key.keyboard.left.shift");
        client.runTick();
        client.runTick();
        assertTrue(player.isSprinting(), "after sneaking");

        client.gui.setScreen(new ChatScreen(""));
        client.runTick();
        // With chat open the sprint input is not held, even though W is still down.
        assertFalse(player.input.keyPresses.sprint(), "screen open");
    }
}
