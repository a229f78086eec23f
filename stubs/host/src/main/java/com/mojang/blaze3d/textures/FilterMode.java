// Stand-in for the game's texture filter mode: nearest or linear sampling.
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
