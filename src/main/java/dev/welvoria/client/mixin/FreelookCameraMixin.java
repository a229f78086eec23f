/*
 * While FreelookModule is active, this hands setRotation the module's own yaw and pitch in place
 * of the ones passed in, so the whole camera rotation is built from them. The view can then turn
 * apart from the player's facing.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.module.modules.FreelookModule;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Camera.class)
public abstract class FreelookCameraMixin {
    @ModifyVariable(method = "setRotation", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float sea$freelookYaw(float yaw) {
        // The yaw and pitch passed in are ignored while freelook is active.
        return FreelookModule.isActive() ? FreelookModule.yaw() : yaw;
    }

    @ModifyVariable(method = "setRotation", at = @At("HEAD"), ordinal = 1, argsOnly = true)
    private float sea$freelookPitch(float pitch) {
        return FreelookModule.isActive() ? FreelookModule.pitch() : pitch;
    }
}
