/*
 * Decides whether certain particles should be dropped, based on a sustained frame-rate measure and
 * two manual switches kept in shared static fields. Repeated tick calls update the automatic
 * switch, and shouldSkipParticle reads all three switches together.
 */
package dev.welvoria.client.performance;

import net.minecraft.client.Minecraft;

public final class ClientOptimizer {
    private static boolean autoLimit;
    private static boolean crystalLimit;
    private static boolean anchorLimit;
    private static int lowTicks;
    private static int highTicks;

    private ClientOptimizer() {}

    /**
     * Counts consecutive calls below 55 fps or above 75 fps, and any reading in between resets
     * both counters. Twenty low calls in a row turn the automatic limit on and a hundred high
     * calls turn it off. Between those thresholds it keeps its last value, so the setting does not
     * flip on a single spike.
     */
    public static void tick(Minecraft client) {
        final int fps = client.getFps();
        if (fps < 55) {
            lowTicks++;
            highTicks = 0;
        } else if (fps > 75) {
            highTicks++;
            lowTicks = 0;
        } else {
            lowTicks = 0;
            highTicks = 0;
        }
        if (lowTicks >= 20) autoLimit = true;
        if (highTicks >= 100) autoLimit = false;
    }

    public static void setCrystalLimit(boolean enabled) {
        crystalLimit = enabled;
    }

    public static void setAnchorLimit(boolean enabled) {
        anchorLimit = enabled;
    }

    public static boolean isCrystalLimit() {
        return crystalLimit;
    }

    public static boolean isAnchorLimit() {
        return anchorLimit;
    }

    /**
     * Matching is by substring of the class name, so a name containing Explosion already matches
     * Explode. A null name becomes empty and never matches.
     */
    public static boolean shouldSkipParticle(String className) {
        if (!(autoLimit || crystalLimit || anchorLimit)) return false;
        String name = className == null ? "" : className;
        return name.contains("Explode")
                || name.contains("Explosion")
                || name.contains("Flame")
                || name.contains("Smoke")
                || name.contains("Crystal")
                || name.contains("Spell");
    }
}
