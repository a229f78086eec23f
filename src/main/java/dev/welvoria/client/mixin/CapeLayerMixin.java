/*
 * Replaces the vanilla cape drawing with a custom cape texture when CapeManager selects one for
 * the player. At the head of submit it asks CapeManager for the player's selection. Mode NONE
 * cancels drawing entirely. Any other mode except SEACLIENT, or a missing texture, lets vanilla
 * run. Otherwise it submits the shadowed cape model with the custom texture and cancels the
 * vanilla body.
 */
package dev.welvoria.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.welvoria.client.community.CapeSelection;
import dev.welvoria.client.cosmetic.CapeManager;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CapeLayer.class)
public abstract class CapeLayerMixin {
    /**
     * The layer's own cape model, reused so the custom texture goes onto the same geometry vanilla
     * would draw.
     */
    @Shadow
    private HumanoidModel<AvatarRenderState> model;

    @Invoker("hasLayer")
    abstract boolean seaclient$hasLayer(ItemStack itemStack, EquipmentClientInfo.LayerType layerType);

    @Inject(method = "submit", at = @At("HEAD"), cancellable = true)
    private void seaclient$renderCustomCape(
            PoseStack pose,
            SubmitNodeCollector collector,
            int lightCoords,
            AvatarRenderState state,
            float yRot,
            float xRot,
            CallbackInfo info
    ) {
        // Returning without cancelling hands these cases back to the vanilla method and its own
        // checks.
        if (!state.showCape || state.isInvisible) return;

        CapeSelection selection = CapeManager.getInstance().getSelection(state);

        if (selection.mode() == CapeSelection.Mode.NONE) {
            info.cancel();
            return;
        }
        // Modes other than NONE and SEACLIENT fall through to vanilla rendering unchanged.
        if (selection.mode() != CapeSelection.Mode.SEACLIENT) return;

        Identifier texture = CapeManager.getInstance().getTexture(state, selection);
        // With no resolved texture the vanilla cape is drawn rather than nothing.
        if (texture == null) return;

        // When the chest item has a wings layer nothing is drawn here, yet the cancel below still
        // runs, so no cape shows with wings.
        if (!seaclient$hasLayer(state.chestEquipment, EquipmentClientInfo.LayerType.WINGS)) {
            pose.pushPose();
            if (seaclient$hasLayer(state.chestEquipment, EquipmentClientInfo.LayerType.HUMANOID)) {
                // With a humanoid chest layer the cape is moved up and back so it sits outside the
                // chest armour.
                pose.translate(0.0F, -0.0531250F, 0.06875F);
            }

            collector.submitModel(
                    model,
                    state,
                    pose,
                    RenderTypes.entitySolid(texture),
                    lightCoords,
                    OverlayTexture.NO_OVERLAY,
                    state.outlineColor,
                    null
            );
            // Matches the push above so the translation does not carry into later layers.
            pose.popPose();
        }

        info.cancel();
    }
}
