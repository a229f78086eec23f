/*
 * Shows the player's block coordinates as one line of text at the HUD position and in the color
 * taken from the HudContext. Settings are kept as strings and parsed on read, like the other HUD
 * modules.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class CoordinatesModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * These defaults match getSettings; the color string is 0xFFFFFFFF as an unsigned decimal.
     */
    public CoordinatesModule() {
        values.put("x", "4");
        values.put("y", "52");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.hud.coordinates"; }
    @Override public String name() { return "Coordinates HUD"; }
    @Override public ModuleCategory category() { return ModuleCategory.HUD; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 52, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of())
        );
    }

    @Override public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return enabled;
        // Only "true", ignoring case, parses as true; any other text yields false.
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return enabled ? 1.0 : 0.0;
        // A non-numeric stored value makes parseDouble throw NumberFormatException.
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * Going through long keeps the color 4294967295 as the int 0xFFFFFFFF instead of clamping it
     * at Integer.MAX_VALUE.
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
        // Placeholder coordinates are shown when no player is present (e.g. in the HUD editor)
        int px = client.player != null ? (int) Math.floor(client.player.getX()) : 120;
        int py = client.player != null ? (int) Math.floor(client.player.getY()) : 64;
        int pz = client.player != null ? (int) Math.floor(client.player.getZ()) : -82;
        String text = "X: " + px + "  Y: " + py + "  Z: " + pz;
        // Position and color are read from the context rather than from this module's values map
        // directly.
        context.drawText(client.font, text, context.getX(), context.getY(), context.getColor(), true);
    }
}
