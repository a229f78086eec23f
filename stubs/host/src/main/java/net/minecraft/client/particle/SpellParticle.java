// Stand-in for the game's spell swirl (witch and potion effects) particle.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class SpellParticle extends Particle {
    public SpellParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
