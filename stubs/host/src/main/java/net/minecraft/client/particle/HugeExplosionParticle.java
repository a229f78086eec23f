// Stand-in for the game's large explosion puff particle.
package net.minecraft.client.particle;

public class HugeExplosionParticle extends Particle {
    public HugeExplosionParticle(double x, double y, double z, double xd, double yd, double zd) {
        super(x, y, z, xd, yd, zd);
    }
}
