package dev.welvoria.client.module.modules.cosmetics;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public class CrystalTrailModule extends CosmeticTrailModule {
    @Override public String id() { return "welvoria.cosmetic.crystal"; }
    @Override public String name() { return "Crystal Trail"; }
    @Override public String cosmeticId() { return "trail_crystal"; }
    @Override public ParticleOptions particle() { return ParticleTypes.END_ROD; }
}
