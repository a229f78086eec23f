// Stand-in for the game's particle engine: makes the particle class each type uses and keeps the live ones.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public class ParticleEngine {
    /** Makes one particle of a type. */
    @FunctionalInterface
    private interface Provider {
        Particle create(double x, double y, double z, double xd, double yd, double zd);
    }

    private final Map<ParticleOptions, Provider> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();

    public ParticleEngine() {
        providers.put(ParticleTypes.EXPLOSION, HugeExplosionParticle::new);
        providers.put(ParticleTypes.POOF, ExplodeParticle::new);
        providers.put(ParticleTypes.FLAME, FlameParticle::new);
        providers.put(ParticleTypes.SOUL_FIRE_FLAME, FlameParticle::new);
        providers.put(ParticleTypes.SMOKE, SmokeParticle::new);
        providers.put(ParticleTypes.WITCH, SpellParticle::new);
        providers.put(ParticleTypes.END_ROD, EndRodParticle::new);
        providers.put(ParticleTypes.BUBBLE, BubbleParticle::new);
    }

    /** Makes the particle for the type and adds it; nothing for a type without a provider. */
    public void createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Provider provider = providers.get(options);
        if (provider != null) add(provider.create(x, y, z, xd, yd, zd));
    }

    public void add(Particle particle) {
        particles.add(particle);
    }

    /** Ticks every particle and drops the expired ones. */
    public void tick() {
        for (Particle particle : particles) particle.tick();
        particles.removeIf(particle -> !particle.isAlive());
    }

    /** The live particles, oldest first. */
    public List<Particle> getParticles() {
        return Collections.unmodifiableList(particles);
    }
}
