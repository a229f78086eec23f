// Stand-in for the game's end rod sparkle particle.
package net.minecraft.client.particle;

public class EndRodParticle extends Particle {
    public EndRodParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
