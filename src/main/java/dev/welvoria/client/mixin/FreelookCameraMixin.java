/*
 * While FreelookModule is active, this overrides the camera rotation with the module's own yaw and
 * pitch and cancels setRotation. The view can then turn apart from the player's facing.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.module.modules.FreelookModule;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class FreelookCameraMixin {
    @Shadow
    private float xRot;

    @Shadow
    private float yRot;

    @Inject(method = "setRotation", at = @At("HEAD"), cancellable = true)
    private void sea$freelookRotation(float yaw, float pitch, CallbackInfo ci) {
        if (!FreelookModule.isActive()) return;
        // The yaw and pitch passed in are ignored while freelook is active.
        yRot = FreelookModule.yaw();
        xRot = FreelookModule.pitch();
        ci.cancel();
    }
}
