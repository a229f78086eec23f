/*
 * Spawns living entities near the player, kills them by setting health to 0, and checks the
 * particle engine's particles after ticks to test the death effect. After each test the module is
 * turned off and 21 ticks pass before the next test counts particles.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16: a nearby death plays one particle burst at the death spot. */
class KillEffectsTest {
    private static Minecraft client;
    private static Module effects;

    @BeforeAll
    static void join() {
        client = TestHost.boot();
        client.joinWorld();
        effects = ModuleManager.getInstance().getModule("welvoria.killeffects");
    }

    @AfterEach
    void clearCorpsesAndParticles() {
        effects.setEnabled(false);
        TestHost.ticks(client, 21);
    }

    private static LivingEntity zombieAt(double x) {
        LivingEntity zombie = new LivingEntity("Zombie");
        zombie.setPos(x, 64, 0.5);
        client.level.addEntity(zombie);
        return zombie;
    }

    private static List<Particle> particles() {
        // A copy, so a list kept for comparison is not changed by later ticks.
        return List.copyOf(client.level.particleEngine.getParticles());
    }

    @Test
    void nearbyDeathGivesOneBurstAtItsSpot() {
        effects.setEnabled(true);
        LivingEntity zombie = zombieAt(5.5);
        client.runTick();
        assertTrue(particles().isEmpty());
        zombie.setHealth(0);
        client.runTick();
        List<Particle> burst = particles();
        assertFalse(burst.isEmpty());
        // Every particle starts at the zombie's x and z and half a block above its feet: a death
        // at (5.5, 64, 0.5) gives (5.5, 64.5, 0.5).
        for (Particle p : burst) assertEquals(List.of(5.5, 64.5, 0.5), List.of(p.getX(), p.getY(), p.getZ()));
        TestHost.ticks(client, 5);
        // Five more ticks leave the count unchanged, so the same death did not burst again.
        assertEquals(burst.size(), particles().size(), "a second burst for the same death");
    }

    @Test
    void noBurstWhileDisabledNorForFarDeathsOrTheLocalPlayer() {
        zombieAt(3.5).setHealth(0);
        client.runTick();
        assertTrue(particles().isEmpty(), "module off");
        TestHost.ticks(client, 21);

        effects.setEnabled(true);
        zombieAt(40.5).setHealth(0);
        client.player.setHealth(0);
        client.runTick();
        // Health is restored so the player is alive for the next test.
        client.player.setHealth(20);
        assertTrue(particles().isEmpty(), "a death 40 blocks away or the player's own");
    }
}
