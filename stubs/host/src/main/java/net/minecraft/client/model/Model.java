// Stand-in for the game's model, made from its baked root part (the stand-in draws no geometry).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class Model<S> {
    public Model(ModelPart root) {
    }
}
