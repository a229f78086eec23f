/*
 * Hands mouse look to FreelookModule while it is active. The local player's turn by mouse input is
 * cancelled and its deltas go to addLook, so the camera turns and the player keeps its facing.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.module.modules.FreelookModule;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class FreelookMouseMixin {
    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void sea$freelookTurn(double yRot, double xRot, CallbackInfo ci) {
        if (!((Object) this instanceof LocalPlayer) || !FreelookModule.isActive()) return;
        FreelookModule.addLook(yRot, xRot);
        ci.cancel();
    }
}
