// Stand-in for the game's small poof particle.
package net.minecraft.client.particle;

public class ExplodeParticle extends Particle {
    public ExplodeParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
