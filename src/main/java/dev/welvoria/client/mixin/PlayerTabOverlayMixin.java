/*
 * Applies the same rank prefixing to names in the tab list. After getNameForDisplay returns, the
 * community prefix for the profile name is put in front. A null player info, result, profile or
 * prefix leaves the vanilla name as it is.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.community.CommunityResolver;

import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerTabOverlay.class)
public class PlayerTabOverlayMixin {
    @Inject(method = "getNameForDisplay", at = @At("RETURN"), cancellable = true)
    private void seaclient$addRankBadge(PlayerInfo playerInfo, CallbackInfoReturnable<Component> cir) {
        if (playerInfo == null) return;
        
        Component original = cir.getReturnValue();
        if (original == null || playerInfo.getProfile() == null) return;

        Component prefix = CommunityResolver.getPrefix(playerInfo.getProfile().name());
        
        // Copying first keeps append from altering the resolver's prefix component.
        if (prefix != null) cir.setReturnValue(prefix.copy().append(original));
    }
}
