/*
 * Extends elytra rendering with the player's chosen SEACLIENT cape when ElytraOptimizationModule
 * enables cape-on-elytra. If CapeManager has a dedicated elytra texture for that cape,
 * getPlayerElytraTexture returns it and the vanilla wings are drawn with it. Otherwise, after
 * vanilla submits the wings, the plain cape texture is drawn on a separate cape model. The two
 * getElytraTexture checks are opposite, so only one path acts for a given cape.
 */
package dev.welvoria.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.welvoria.client.community.CapeSelection;
import dev.welvoria.client.cosmetic.CapeManager;
import dev.welvoria.client.module.modules.ElytraOptimizationModule;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(WingsLayer.class)
public abstract class WingsLayerMixin {
    /**
     * Baked once on first use and then shared by every WingsLayer instance.
     */
    private static PlayerCapeModel seaclient$capeModel;

    @Inject(method = "submit", at = @At("TAIL"))
    private void seaclient$renderCapeOnElytra(
            PoseStack pose,
            SubmitNodeCollector collector,
            int lightCoords,
            HumanoidRenderState state,
            float yRot,
            float xRot,
            CallbackInfo info
    ) {
        if (!ElytraOptimizationModule.isCapeOnElytra()) return;
        if (!(state instanceof AvatarRenderState avatar) || !avatar.showCape || avatar.isInvisible) return;
        // The overlay is drawn only when the chest item is an elytra.
        if (!avatar.chestEquipment.is(Items.ELYTRA)) return;

        CapeSelection selection = CapeManager.getInstance().getSelection(avatar);
        if (selection.mode() != CapeSelection.Mode.SEACLIENT || selection.cape().isEmpty()) return;

        Identifier elytraTexture = CapeManager.getInstance().getElytraTexture(selection.cape());
        // A dedicated elytra texture is applied by the return-value hook below, so the overlay is
        // skipped here.
        if (elytraTexture != null) return;

        Identifier cape = CapeManager.getInstance().getTexture(avatar, selection);
        if (cape == null) return;

        PlayerCapeModel capeModel = seaclient$capeModel();
        pose.pushPose();
        // Moves the cape 0.08 along z in the wing layer's pose. popPose undoes this so later
        // layers keep the original pose.
        pose.translate(0.0F, 0.0F, 0.08F);

        collector
                .order(2)
                .submitModel(capeModel, avatar, pose, RenderTypes.entitySolid(cape), lightCoords, OverlayTexture.NO_OVERLAY, avatar.outlineColor, null);

        pose.popPose();
    }

    @Inject(method = "getPlayerElytraTexture", at = @At("RETURN"), cancellable = true)
    private static void seaclient$useElytraSkin(HumanoidRenderState state, CallbackInfoReturnable<Identifier> info) {
        if (!ElytraOptimizationModule.isCapeOnElytra()) return;
        if (!(state instanceof AvatarRenderState avatar)) return;

        CapeSelection selection = CapeManager.getInstance().getSelection(avatar);
        if (selection.mode() != CapeSelection.Mode.SEACLIENT || selection.cape().isEmpty()) return;

        Identifier elytraTexture = CapeManager.getInstance().getElytraTexture(selection.cape());
        // Otherwise the texture vanilla chose is kept.
        if (elytraTexture != null) info.setReturnValue(elytraTexture);
    }

    private static PlayerCapeModel seaclient$capeModel() {
        if (seaclient$capeModel == null) {
            seaclient$capeModel = new PlayerCapeModel(
                    Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER_CAPE)
            );
        }
        return seaclient$capeModel;
    }
}
