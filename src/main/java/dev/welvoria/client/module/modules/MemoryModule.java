/*
 * Holds a HUD readout's position, scale, background and color as text and, each render while
 * enabled, draws the share of the maximum heap in use through HudContext.drawCounter, as in
 * "42% MEMORY". render reads only the background flag; the other keys are stored, saved and
 * exposed as settings. The default spot (128, 4) sits right of the FPS counter, clear of every
 * other HUD module's default.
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

/** Draws the JVM heap usage as a percentage in the HUD layer. */
public class MemoryModule implements Module {
    /**
     * Starts false, so render draws nothing until the module is enabled.
     */
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public MemoryModule() {
        values.put("x", "128");
        values.put("y", "4");
        values.put("scale", "1.0");
        values.put("background", "true");
        // The unsigned decimal form of the 0xFFFFFFFF default given in getSettings.
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.hud.memory"; }
    @Override public String name() { return "Memory HUD"; }
    @Override public ModuleCategory category() { return ModuleCategory.HUD; }

    @Override public boolean isEnabled() { return this.enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void toggle() { setEnabled(!this.enabled); }

    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); }
    @Override public Map<String, String> getValues() { return this.values; }
    @Override public void setSetting(String name, Object value) { this.values.put(name, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        // A new list each call, with defaults mirroring the constructor's seeds.
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 128, List.of()),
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
     * Going through long keeps the 32-bit pattern of large colors, so 4294967295 becomes -1.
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

        // Used heap is the allocated heap minus its free part, taken over the most the JVM may
        // allocate; 512 MiB used of 2 GiB shows "25% MEMORY".
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        long percent = used * 100L / runtime.maxMemory();
        context.drawCounter(percent + "% MEMORY", getBoolean("background", true));
    }
}
