/*
 * Gates a lambda that HerosAnchorOptimizer registers during client initialisation. When
 * OptimizerGate reports it disabled, the lambda returns InteractionResult.PASS at once without
 * running its body.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.compat.OptimizerGate;

import net.minecraft.world.InteractionResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "hero.bane.herosanchoroptimizer.HerosAnchorOptimizer", remap = false)
public abstract class HeroAnchorMixin {
    /**
     * require = 0 lets loading continue when the target lambda is not found.
     */
    @Inject(method = "lambda$onInitializeClient$0", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void seaclient$gateAnchor(CallbackInfoReturnable<InteractionResult> cir) {
        if (OptimizerGate.isHeroAnchorEnabled()) return;
        cir.setReturnValue(InteractionResult.PASS);
    }
}
