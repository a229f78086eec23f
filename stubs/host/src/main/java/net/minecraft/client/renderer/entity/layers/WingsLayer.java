// Stand-in for the game's wings layer: submits elytra wings with the player's elytra texture.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class WingsLayer {
    /** Used when the player has no elytra or cape texture of their own. */
    private static final Identifier DEFAULT_ELYTRA_TEXTURE =
            Identifier.fromNamespaceAndPath("minecraft", "textures/entity/equipment/wings/elytra.png");

    private final Model<HumanoidRenderState> elytraModel;

    public WingsLayer(EntityModelSet models) {
        this.elytraModel = new Model<>(models.bakeLayer(ModelLayers.ELYTRA));
    }

    /** Submits the wings when the chest item draws wings; nothing otherwise. */
    public void submit(PoseStack pose, SubmitNodeCollector collector, int lightCoords, HumanoidRenderState state,
            float yRot, float xRot) {
        Item chest = state.chestEquipment.getItem();
        if (chest == null || chest.getEquipmentLayer() != EquipmentClientInfo.LayerType.WINGS) return;
        Identifier texture = getPlayerElytraTexture(state);
        if (texture == null) texture = DEFAULT_ELYTRA_TEXTURE;
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 0.125F);
        collector.submitModel(elytraModel, state, pose, RenderTypes.entitySolid(texture), lightCoords,
                OverlayTexture.NO_OVERLAY, state.outlineColor, null);
        pose.popPose();
    }

    /**
     * A player's own elytra texture, else their cape when the cape is shown, else null (the
     * wings then use the default texture).
     */
    public static Identifier getPlayerElytraTexture(HumanoidRenderState state) {
        if (state instanceof AvatarRenderState avatar && avatar.skin != null) {
            if (avatar.skin.elytra() != null) return avatar.skin.elytra().texturePath();
            if (avatar.showCape && avatar.skin.cape() != null) return avatar.skin.cape().texturePath();
        }
        return null;
    }
}
