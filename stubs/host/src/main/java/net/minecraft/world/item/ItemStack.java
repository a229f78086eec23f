// Stand-in for the game's item stack: one undamaged item, or none for the empty stack.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    /** Null for the empty stack. */
    public Item getItem() {
        return item;
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.getMaxDamage();
    }

    /** Nothing damages items in the stand-in world, so 0. */
    public int getDamageValue() {
        return 0;
    }
}
