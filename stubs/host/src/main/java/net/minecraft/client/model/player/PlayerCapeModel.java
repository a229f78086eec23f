// Stand-in for the game's player cape model.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerCapeModel extends HumanoidModel<AvatarRenderState> {
    /**
     * Reads no cape part, unlike the game's.
     */
    public PlayerCapeModel(ModelPart root) {
        super(root);
    }
}
