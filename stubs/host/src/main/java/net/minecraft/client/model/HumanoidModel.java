// Stand-in for the game's humanoid model (head, body, arms, legs).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class HumanoidModel<S> extends Model<S> {
    public HumanoidModel(ModelPart root) {
        super(root);
    }
}
