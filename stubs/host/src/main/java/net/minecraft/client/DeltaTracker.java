// Stand-in for the game's frame timing: the partial tick handed to HUD drawing.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    /** A tracker that always reports a whole tick. */
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
