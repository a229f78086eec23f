// Stand-in for the game's smoke particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class SmokeParticle extends Particle {
    public SmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
