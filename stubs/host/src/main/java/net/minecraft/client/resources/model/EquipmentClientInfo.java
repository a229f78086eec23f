// Stand-in for the game's worn-equipment look: only the kinds of body layer an item can draw.
package net.minecraft.client.resources.model;

public final class EquipmentClientInfo {
    private EquipmentClientInfo() {}

    public enum LayerType {
        /** Armour drawn on the body. */
        HUMANOID,
        /** Elytra wings on the back. */
        WINGS
    }
}
