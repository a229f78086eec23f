// Stand-in for the Walksy anchor optimizer's config: its public static on/off switch (its file
// is written by the client's bridge itself).
package walksy.anchoroptimizer.config;

/**
 * The mod's settings.
 */
public final class AnchorOptimizerConfig {
    public static boolean modEnabled = true;

    private AnchorOptimizerConfig() {
    }
}
