// Stand-in for the game's render type factory.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    /** Opaque entity drawing with the given texture. */
    public static RenderType entitySolid(Identifier texture) {
        return new RenderType(texture);
    }
}
