// Stand-in for Hero's Anchor Optimizer: its client entrypoint registers the anchor-use handler, a
// lambda (compiled as lambda$onInitializeClient$0) that the client's HeroAnchorMixin gates.
package hero.bane.herosanchoroptimizer;

import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;

import net.minecraft.world.InteractionResult;

/**
 * Counts the anchor uses it handles client-side.
 */
public class HerosAnchorOptimizer implements ClientModInitializer {
    /** The handler registered at start; the game would call it when the player uses an anchor. */
    public static Supplier<InteractionResult> anchorUse;

    /** Anchor uses this instance took over. */
    private int handled;

    @Override
    public void onInitializeClient() {
        // The only lambda of this method; it uses the instance, so javac makes it an instance
        // method named lambda$onInitializeClient$0.
        anchorUse = () -> {
            handled++;
            return InteractionResult.SUCCESS;
        };
    }
}
