// Stand-in for the game's interaction result: what an item/block use handler answers.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS
}
