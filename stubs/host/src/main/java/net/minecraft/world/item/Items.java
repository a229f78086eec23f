// Stand-in for the game's item list (the items the mod and its tests use).
package net.minecraft.world.item;

import net.minecraft.client.resources.model.EquipmentClientInfo.LayerType;

/**
 * Six items only, built directly, unlike the game, which registers every item.
 */
public final class Items {
    public static final Item DIAMOND_HELMET = new Item("diamond_helmet", 363, LayerType.HUMANOID);
    public static final Item DIAMOND_CHESTPLATE = new Item("diamond_chestplate", 528, LayerType.HUMANOID);
    public static final Item DIAMOND_LEGGINGS = new Item("diamond_leggings", 495, LayerType.HUMANOID);
    public static final Item DIAMOND_BOOTS = new Item("diamond_boots", 429, LayerType.HUMANOID);
    public static final Item ELYTRA = new Item("elytra", 432, LayerType.WINGS);
    public static final Item END_CRYSTAL = new Item("end_crystal", 0, null);

    private Items() {}
}
