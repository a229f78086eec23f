// Stand-in for the game's spell swirl (witch and potion effects) particle.
package net.minecraft.client.particle;

public class SpellParticle extends Particle {
    public SpellParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
