// Stand-in for the game's player arm models: wide (classic) or slim arms.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    WIDE,
    SLIM
}
