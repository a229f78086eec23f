/*
 * Hooks the head of another mod's KeptCrystals.keep so OptimizerGate decides whether it runs.
 * remap is off because the names are not Minecraft names.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.compat.OptimizerGate;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips KeptCrystals.keep unless the Marlow optimizer is enabled in OptimizerGate.
 */
@Mixin(targets = "com.deathmotion.marlowcrystal.crystal.KeptCrystals", remap = false)
public abstract class MarlowCrystalsMixin {
    /**
     * require = 0 tolerates the target method being absent.
     */
    @Inject(method = "keep", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void seaclient$gateKeep(CallbackInfo ci) {
        if (!OptimizerGate.isMarlowEnabled()) {
            ci.cancel();
        }
    }
}
