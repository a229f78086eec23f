// Stand-in for the game's flame (fire and soul fire) particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class FlameParticle extends Particle {
    public FlameParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
