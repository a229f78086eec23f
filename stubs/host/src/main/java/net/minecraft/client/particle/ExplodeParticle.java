// Stand-in for the game's small poof particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class ExplodeParticle extends Particle {
    public ExplodeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
