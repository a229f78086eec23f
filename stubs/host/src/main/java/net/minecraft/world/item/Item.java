// Stand-in for the game's item kind: a name, its durability, and the body layer it is worn on.
package net.minecraft.world.item;

import net.minecraft.client.resources.model.EquipmentClientInfo;

public class Item {
    private final String name;
    private final int maxDamage;
    private final EquipmentClientInfo.LayerType equipmentLayer;

    /**
     * @param maxDamage 0 for items without durability
     * @param equipmentLayer the layer drawn when worn, or null
     */
    public Item(String name, int maxDamage, EquipmentClientInfo.LayerType equipmentLayer) {
        this.name = name;
        this.maxDamage = maxDamage;
        this.equipmentLayer = equipmentLayer;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public EquipmentClientInfo.LayerType getEquipmentLayer() {
        return equipmentLayer;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
