/*
 * Declares the bubble trail cosmetic with its ids and the BUBBLE particle; CosmeticTrailModule
 * does the ownership check and spawns the particles every other tick.
 */
package dev.welvoria.client.module.modules.cosmetics;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public class BubbleTrailModule extends CosmeticTrailModule {
    @Override public String id() { return "welvoria.cosmetic.bubble"; }
    @Override public String name() { return "Bubble Trail"; }
    @Override public String cosmeticId() { return "trail_bubble"; }
    @Override public ParticleOptions particle() { return ParticleTypes.BUBBLE; }
}
