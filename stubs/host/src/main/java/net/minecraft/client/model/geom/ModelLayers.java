// Stand-in for the game's list of model layers (those the cape and wings layers use).
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation PLAYER_CAPE =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "player"), "cape");
    public static final ModelLayerLocation ELYTRA =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("minecraft", "elytra"), "main");

    private ModelLayers() {}
}
