// Stand-in for Hero's Elytra Optimizer: its public static switches, which the client's elytra
// optimization bridge reads and writes by reflection.
package hero.bane.elytraoptimizer;

/**
 * The mod's switches.
 */
public final class ElytraOptimizer {
    public static boolean instantGlide = true;
    public static boolean superman = false;
    public static boolean showHud = false;

    private ElytraOptimizer() {
    }
}
