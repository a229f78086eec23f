/*
 * Prepends a community rank prefix to player name tags. It edits the value getNameTag has already
 * computed, keyed by the profile name. A null prefix leaves the tag as vanilla made it.
 */
package dev.welvoria.client.mixin;

import dev.welvoria.client.community.CommunityResolver;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderer.class)
public abstract class NameTagMixin {
    @Inject(method = "getNameTag", at = @At("RETURN"), cancellable = true)
    private void seaclient$addRankNameTag(Entity entity, CallbackInfoReturnable<Component> callback) {
        if (!(entity instanceof Player player)) return;
        
        Component original = callback.getReturnValue();
        // A null result is passed through, so a prefix never creates a tag where vanilla produced
        // none.
        if (original == null) return;

        Component prefix = CommunityResolver.getPrefix(player.getGameProfile().name());

        // Copying first keeps append from altering the resolver's prefix component.
        if (prefix != null) callback.setReturnValue(prefix.copy().append(original));
    }
}
