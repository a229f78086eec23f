// Stand-in for the game's bubble particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class BubbleParticle extends Particle {
    public BubbleParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
