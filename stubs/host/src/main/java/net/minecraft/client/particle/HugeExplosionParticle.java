// Stand-in for the game's large explosion puff particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class HugeExplosionParticle extends Particle {
    public HugeExplosionParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
