package dev.welvoria.client.module.modules.cosmetics;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public class FlameTrailModule extends CosmeticTrailModule {
    @Override public String id() { return "welvoria.cosmetic.flame"; }
    @Override public String name() { return "Flame Trail"; }
    @Override public String cosmeticId() { return "trail_flame"; }
    @Override public ParticleOptions particle() { return ParticleTypes.SOUL_FIRE_FLAME; }
}
