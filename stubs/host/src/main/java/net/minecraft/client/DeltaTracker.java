// Stand-in for the game's frame timing handed to HUD drawing; nothing reads from it, so it has no members.
package net.minecraft.client;

public interface DeltaTracker {
    /** The one tracker the host hands to every HUD element. */
    DeltaTracker ONE = new DeltaTracker() {
    };
}
