// Stand-in for the game's flame (fire and soul fire) particle.
package net.minecraft.client.particle;

public class FlameParticle extends Particle {
    public FlameParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
