/*
 * Holds two process-wide flags behind static getters and setters; volatile makes a write on one
 * thread visible to readers on other threads, though no read and write are combined atomically.
 */
package dev.welvoria.client.compat;

/**
 * Shared on/off switches for the optimizer integrations, safe to read from any thread.
 */
public final class OptimizerGate {
    private static volatile boolean marlowEnabled;
    private static volatile boolean heroAnchorEnabled;

    private OptimizerGate() {
    }

    public static boolean isMarlowEnabled() {
        return marlowEnabled;
    }

    public static void setMarlowEnabled(boolean enabled) {
        marlowEnabled = enabled;
    }

    public static boolean isHeroAnchorEnabled() {
        return heroAnchorEnabled;
    }

    public static void setHeroAnchorEnabled(boolean enabled) {
        heroAnchorEnabled = enabled;
    }
}
