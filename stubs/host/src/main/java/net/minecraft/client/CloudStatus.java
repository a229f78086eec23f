// Stand-in for the game's cloud setting values.
package net.minecraft.client;

public enum CloudStatus {
    OFF,
    FAST,
    FANCY
}
