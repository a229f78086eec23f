/*
 * Draws a HUD panel with one tile per worn armor piece, showing the item icon, a
 * remaining-durability percentage and a bar colored by that percentage. Settings are stored as
 * strings and parsed on every read by the typed getters. Render reads the layout flag and takes
 * position and scale from the HudContext. In the HUD editor, empty slots are filled with diamond
 * armor so the panel can be placed even with nothing equipped.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.ui.HudEditorScreen;
import dev.welvoria.client.ui.SeaWidgets;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ArmorDurabilityModule implements dev.welvoria.client.module.Module {
    /**
     * Order matters: render indexes the placeholder array by the same position, so head pairs with
     * the helmet and feet with the boots.
     */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public ArmorDurabilityModule() {
        values.put("x", "288");
        values.put("y", "72");
        values.put("scale", "1.0");
        // The color is stored as the unsigned decimal of 0xFFFFFFFF; read through getInt it comes
        // back as those same 32 bits.
        values.put("color", "4294967295");
        values.put("horizontal", "false");
    }

    @Override public String id() { return "welvoria.armordurability"; }
    @Override public String name() { return "Armor Durability"; }
    @Override public ModuleCategory category() { return ModuleCategory.PVP; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 288, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 72, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of()),
                new ModuleSetting("horizontal", "Horizontal Layout", ModuleSetting.SettingType.BOOLEAN, false, List.of())
        );
    }

    @Override public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return enabled;
        // Any stored text other than "true", in any case, parses as false.
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return enabled ? 1.0 : 0.0;
        // A stored value that is not a number makes parseDouble throw a NumberFormatException.
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * Casting through long keeps the color bits. 4294967295.0 becomes the long 4294967295 and then
     * the int -1, which is 0xFFFFFFFF, whereas a direct int cast would clamp it to 2147483647.
     */
    @Override public int getInt(String key, int defaultValue) { return (int) (long) getDouble(key, defaultValue); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) {}
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public void onUpdate(Minecraft client) {}

    @Override
    public void render(HudContext context, Minecraft client, DeltaTracker delta) {
        if (!enabled) return;
        boolean horizontal = getBoolean("horizontal", false);
        int count = 0;
        float scale = context.getScale();
        GuiGraphicsExtractor g = context.getContext();
        // Translate comes before scale, so the tile offsets below are in unscaled units and grow
        // from the panel's anchor. The popMatrix at the end must pair with this push.
        g.pose().pushMatrix();
        g.pose().translate(context.getX(), context.getY());
        g.pose().scale(scale, scale);
        boolean inEditor = client.gui.screen() instanceof HudEditorScreen;
        ItemStack[] dummy = {Items.DIAMOND_HELMET.getDefaultInstance(), Items.DIAMOND_CHESTPLATE.getDefaultInstance(), Items.DIAMOND_LEGGINGS.getDefaultInstance(), Items.DIAMOND_BOOTS.getDefaultInstance()};
        for (int i = 0; i < SLOTS.length; i++) {
            EquipmentSlot slot = SLOTS[i];
            // Without a player every slot is empty, so outside the editor nothing is drawn.
            ItemStack stack = client.player != null ? client.player.getItemBySlot(slot) : ItemStack.EMPTY;
            if (stack.isEmpty() && inEditor) stack = dummy[i];
            // Empty slots are skipped without advancing count, so the remaining tiles close up
            // with no gap.
            if (stack.isEmpty()) continue;
            int max = stack.getMaxDamage();
            int remaining = max > 0 ? max - stack.getDamageValue() : 0;
            // Example: max 363 with 100 damage gives 263 remaining, and (int)(26300/363.0) = 72
            // percent. Items with no max damage show 100.
            int percent = max > 0 ? (int) ((remaining * 100.0f) / max) : 100;
            // Each tile is 40 by 16, so steps of 42 across or 18 down leave a 2-pixel gap between
            // tiles.
            float ox = horizontal ? count * 42 : 0;
            float oy = horizontal ? 0 : count * 18;
            SeaWidgets.rect(g, ox, oy, 40, 16, 0xA011141D, 3);
            SeaWidgets.border(g, ox, oy, 40, 16, 0x304F5B72, 3);
            g.fakeItem(stack, (int) ox, (int) oy);
            // The first color applies above 60 percent, the second above 25, and the third at 25
            // or below; 72 percent takes the first.
            int barColor = percent > 60 ? 0xFF22C55E : percent > 25 ? 0xFFEAB308 : 0xFFEF4444;
            SeaWidgets.rect(g, ox + 18, oy + 12, 18, 2, 0x40000000, 1);
            // The filled part scales the 18-pixel track by percent but is never narrower than 1
            // pixel, so 0 percent still shows a sliver.
            SeaWidgets.rect(g, ox + 18, oy + 12, Math.max(1, 18 * (percent / 100.0f)), 2, barColor, 1);
            g.text(client.font, percent + "%", (int) (ox + 18), (int) (oy + 2), barColor, true);
            count++;
        }
        g.pose().popMatrix();
    }
}
