// Stand-in for the game's end rod sparkle particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class EndRodParticle extends Particle {
    public EndRodParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
