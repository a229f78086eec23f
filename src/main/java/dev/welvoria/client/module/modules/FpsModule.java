/*
 * Holds a HUD readout's position, scale, background and color as text and, each render while
 * enabled, draws the frame rate through HudContext.drawCounter. render reads only the background
 * flag; the other keys are stored, saved and exposed as settings. loadValues also moves older
 * saves that sit at the previous default spot.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/** Draws a small FPS readout in the HUD layer. */
public class FpsModule implements Module {
    /**
     * Starts false, so render draws nothing until the module is enabled.
     */
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public FpsModule() {
        values.put("x", "66");
        values.put("background", "true");
        values.put("y", "4");
        values.put("scale", "1.0");
        // The unsigned decimal form of the 0xFFFFFFFF default given in getSettings.
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.hud.fps"; }
    @Override public String name() { return "FPS HUD"; }
    @Override public ModuleCategory category() { return ModuleCategory.HUD; }

    @Override public boolean isEnabled() { return this.enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void toggle() { setEnabled(!this.enabled); }

    @Override
    public void loadValues(Map<String, String> values) {
        // The check below tests the incoming map, not the merged one; a missing x or y counts as
        // "4", so a save holding only {x=4} is moved too.
        this.values.putAll(values);
        // Saves without a background key still at position (4, 4) are moved to x = 66.
        if (!values.containsKey("background") && "4".equals(values.getOrDefault("x", "4"))
                && "4".equals(values.getOrDefault("y", "4"))) {
            this.values.put("x", "66");
        }
    }

    @Override public Map<String, String> getValues() { return this.values; }
    @Override public void setSetting(String name, Object value) { this.values.put(name, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        // A new list each call, with defaults mirroring the constructor's seeds.
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 66, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0, List.of()),
                new ModuleSetting("background", "Background", ModuleSetting.SettingType.BOOLEAN, true, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of())
        );
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return this.enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return this.enabled ? 1.0 : 0.0;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * Going through long keeps the 32-bit pattern of large colors: 4294967295 becomes long
     * 4294967295 then int -1, where a direct int cast would stop at Integer.MAX_VALUE.
     */
    @Override public int getInt(String key, int defaultValue) { return (int) (long) getDouble(key, defaultValue); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) { }
    @Override public void onEnable() { this.enabled = true; }
    @Override public void onDisable() { this.enabled = false; }
    @Override public void onUpdate(Minecraft client) { }

    @Override
    public void render(HudContext context, Minecraft client, DeltaTracker deltaTracker) {
        if (!this.enabled) return;

        // Without a player the fixed value 144 is shown instead of the live count.
        int fps = client.player != null ? client.getFps() : 144;
        context.drawCounter(fps + " FPS", getBoolean("background", true));
    }

}
