// Stand-in for the game's particle options: what ClientLevel.addParticle is asked to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {}
