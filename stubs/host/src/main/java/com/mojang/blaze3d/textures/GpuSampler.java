// Stand-in for the game's texture sampler: how a texture is filtered when drawn scaled.
package com.mojang.blaze3d.textures;

public final class GpuSampler {
    private final FilterMode filter;

    public GpuSampler(FilterMode filter) {
        this.filter = filter;
    }

    public FilterMode filter() {
        return filter;
    }
}
