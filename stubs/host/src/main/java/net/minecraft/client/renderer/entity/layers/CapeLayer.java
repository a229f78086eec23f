// Stand-in for the game's cape layer: submits the skin's cape on the cape model, unless wings are worn.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerCapeModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CapeLayer {
    private HumanoidModel<AvatarRenderState> model;

    public CapeLayer(EntityModelSet models) {
        this.model = new PlayerCapeModel(models.bakeLayer(ModelLayers.PLAYER_CAPE));
    }

    /**
     * Submits the cape when it is shown, the player is visible and the skin has a cape; nothing
     * when the chest item has wings. Chest armour moves the cape up and back.
     */
    public void submit(PoseStack pose, SubmitNodeCollector collector, int lightCoords, AvatarRenderState state,
            float yRot, float xRot) {
        if (!state.showCape || state.isInvisible || state.skin == null || state.skin.cape() == null) return;
        if (hasLayer(state.chestEquipment, EquipmentClientInfo.LayerType.WINGS)) return;
        pose.pushPose();
        if (hasLayer(state.chestEquipment, EquipmentClientInfo.LayerType.HUMANOID)) {
            pose.translate(0.0F, -0.053125F, 0.06875F);
        }
        collector.submitModel(model, state, pose, RenderTypes.entitySolid(state.skin.cape().texturePath()), lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        pose.popPose();
    }

    /** Whether the item, when worn, draws a layer of this type. */
    private boolean hasLayer(ItemStack stack, EquipmentClientInfo.LayerType layerType) {
        Item item = stack.getItem();
        return item != null && item.getEquipmentLayer() == layerType;
    }
}
