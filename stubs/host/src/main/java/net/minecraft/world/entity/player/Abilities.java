// Stand-in for the game's player abilities: only whether the player is flying.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
