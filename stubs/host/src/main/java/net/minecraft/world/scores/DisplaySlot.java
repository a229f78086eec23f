// Stand-in for the game's scoreboard display slots (only the sidebar is drawn by the stand-in).
package net.minecraft.world.scores;

public enum DisplaySlot {
    SIDEBAR
}
