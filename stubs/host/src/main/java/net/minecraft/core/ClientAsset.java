// Stand-in for the game's client assets: a texture known by the path of its image.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    /** A texture; texturePath is the id it is bound and drawn with. */
    interface Texture {
        Identifier texturePath();
    }

    /** A texture from the resources: its asset id and its image path. */
    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {}
}
