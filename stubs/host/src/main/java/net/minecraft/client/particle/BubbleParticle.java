// Stand-in for the game's bubble particle.
package net.minecraft.client.particle;

public class BubbleParticle extends Particle {
    public BubbleParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
