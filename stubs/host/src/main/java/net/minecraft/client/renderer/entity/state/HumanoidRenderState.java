// Stand-in for the game's humanoid render state: adds what the humanoid wears on its chest.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HumanoidRenderState extends EntityRenderState {
    public ItemStack chestEquipment = ItemStack.EMPTY;
}
