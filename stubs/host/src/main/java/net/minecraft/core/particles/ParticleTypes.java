// Stand-in for the game's particle type list (the types the mod and its tests spawn).
package net.minecraft.core.particles;

/**
 * Only eight of the game's particle types, each just a name and not registered.
 */
public final class ParticleTypes {
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType WITCH = new SimpleParticleType("witch");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType BUBBLE = new SimpleParticleType("bubble");

    private ParticleTypes() {}
}
