/*
 * Passes every mouse button event to CpsModule with its button id and action code before
 * MouseHandler handles it. Nothing is cancelled, so vanilla input handling is unchanged.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.module.modules.CpsModule;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class CpsMouseMixin {
    @Inject(method = "onButton", at = @At("HEAD"))
    private void seaclient$recordClick(long window, MouseButtonInfo info, int action, CallbackInfo ci) {
        CpsModule.recordMouseButton(info.button(), action);
    }
}
