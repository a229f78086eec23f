// Stand-in for a baked model part; the stand-in draws no geometry, so a part holds none.
package net.minecraft.client.model.geom;

public class ModelPart {
}
