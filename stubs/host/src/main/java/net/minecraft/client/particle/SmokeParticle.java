// Stand-in for the game's smoke particle.
package net.minecraft.client.particle;

public class SmokeParticle extends Particle {
    public SmokeParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
