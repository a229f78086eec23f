/*
 * Checks which particles a joined test world still spawns while a particle optimizer or the
 * low-FPS limit is active, and that they come back once it is lifted. All three tests share one
 * booted client and the optimizers' static state, so each test switches back whatever it turned on
 * before it ends. The kept helper counts the engine's particles, spawns the given types through
 * the level and returns the class names of only the particles that call added.
 */
package dev.welvoria.client;

import static net.minecraft.core.particles.ParticleTypes.BUBBLE;
import static net.minecraft.core.particles.ParticleTypes.END_ROD;
import static net.minecraft.core.particles.ParticleTypes.EXPLOSION;
import static net.minecraft.core.particles.ParticleTypes.FLAME;
import static net.minecraft.core.particles.ParticleTypes.POOF;
import static net.minecraft.core.particles.ParticleTypes.SMOKE;
import static net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME;
import static net.minecraft.core.particles.ParticleTypes.WITCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.performance.ClientOptimizer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.ParticleOptions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12: the crystal and anchor optimizers and the low-FPS limit drop particles the level would keep. */
class OptimizerTest {
    /**
     * Booted once for the whole class, so module states and the measured frame rate carry over
     * from one test to the next.
     */
    private static Minecraft client;

    @BeforeAll
    static void join() {
        // The world has to be joined before any test runs, because kept reads client.level and its
        // particle engine.
        client = TestHost.boot();
        client.joinWorld();
    }

    /** Adds one particle of each type through the level; returns the class names the engine kept. */
    private static List<String> kept(ParticleOptions... types) {
        // The engine's size before spawning marks where this call's particles begin, so particles
        // left by earlier calls are not counted.
        int before = client.level.particleEngine.getParticles().size();
        // Every type is spawned at the same spot with zero velocity, so the returned names follow
        // the order of the arguments, minus any that were dropped.
        for (ParticleOptions type : types) client.level.addParticle(type, 0.5, 65, 0.5, 0, 0, 0);
        List<Particle> all = client.level.particleEngine.getParticles();
        // Example: with 3 particles already present and EXPLOSION, FLAME, END_ROD passed with the
        // first two dropped, the size becomes 4 and the sublist from 3 to 4 holds just
        // EndRodParticle.
        return all.subList(before, all.size()).stream().map(p -> p.getClass().getSimpleName()).toList();
    }

    @Test
    void crystalOptimizerCardClickSkipsExplosionAndFlameParticles() {
        // The tick after the key tap is what lets the client act on it and open the HUD editor.
        client.keyboardHandler.tap("key.keyboard.right.shift");
        client.runTick();
        client.mouseHandler.click(320, 180, 0); // the HUD editor's MODS button opens the module menu
        client.mouseHandler.click(480, 59, 0);  // search box
        client.keyboardHandler.type("crystal optimizer");
        // The same spot toggles the card again further down, which turns the limit off and leaves
        // the shared state as it was found.
        client.mouseHandler.click(128, 110, 0); // the only card left
        assertTrue(ClientOptimizer.isCrystalLimit());
        assertEquals(List.of("EndRodParticle"), kept(EXPLOSION, FLAME, END_ROD));

        client.mouseHandler.click(128, 110, 0);
        assertFalse(ClientOptimizer.isCrystalLimit());
        assertEquals(List.of("HugeExplosionParticle", "FlameParticle", "EndRodParticle"), kept(EXPLOSION, FLAME, END_ROD));
        // Closing the menu keeps the later tests from starting with a screen open.
        client.gui.setScreen(null);
    }

    @Test
    void anchorLimitSkipsEveryHeavyKindAndKeepsTheRest() {
        // This test toggles the module directly rather than through the menu, and toggles it a
        // second time afterwards so the others find it off.
        Module anchor = ModuleManager.getInstance().getModule("welvoria.anchoroptimizer");
        anchor.toggle();
        assertEquals(List.of("BubbleParticle", "EndRodParticle"), kept(POOF, SMOKE, SOUL_FIRE_FLAME, WITCH, BUBBLE, END_ROD));
        anchor.toggle();
        // Only the count is checked here: all six spawned particles survive once the anchor limit
        // is off again.
        assertEquals(6, kept(POOF, SMOKE, SOUL_FIRE_FLAME, WITCH, BUBBLE, END_ROD).size());
    }

    @Test
    void twentyTicksBelow55FpsSkipFlamesUntilAHundredTicksAbove75() {
        // Twenty ticks run with no frame rendered, so the client measures 0 FPS for long enough to
        // trigger the flame limit.
        TestHost.ticks(client, 20); // no frames drawn: 0 FPS
        assertEquals(List.of(), kept(FLAME));
        // Frames are rendered until the measured rate goes above 75, with a cap of 300 so the loop
        // still ends if it never gets there.
        for (int i = 0; i < 300 && client.getFps() <= 75; i++) client.renderFrame();
        // A frame is rendered with every tick, so all 100 ticks count as above 75 FPS before
        // flames are expected back.
        for (int i = 0; i < 100; i++) {
            client.renderFrame();
            client.runTick();
        }
        assertEquals(List.of("FlameParticle"), kept(FLAME));
    }
}
