// Stand-in for the game's player renderer: takes a player's render state and submits its cape and wings layers.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.EquipmentSlot;

public class AvatarRenderer {
    private final CapeLayer capeLayer;
    private final WingsLayer wingsLayer;

    public AvatarRenderer(EntityModelSet models) {
        this.capeLayer = new CapeLayer(models);
        this.wingsLayer = new WingsLayer(models);
    }

    /** Id, skin (from the tab list), chest item; the cape part is always shown. */
    public AvatarRenderState createRenderState(AbstractClientPlayer player) {
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.skin = player.getSkin();
        state.showCape = true;
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST);
        return state;
    }

    /** Submits the layers the stand-in draws: the cape, then the wings. */
    public void submit(AvatarRenderState state, PoseStack pose, SubmitNodeCollector collector, int lightCoords) {
        capeLayer.submit(pose, collector, lightCoords, state, 0.0F, 0.0F);
        wingsLayer.submit(pose, collector, lightCoords, state, 0.0F, 0.0F);
    }
}
