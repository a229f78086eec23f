/*
 * Reports frame rate, frame time and used heap memory as two HUD text lines, and holds a set of
 * performance options as strings in one map. Settings arrive through loadValues or setSetting and
 * are read back through the typed getters, which parse the stored string on every call. render is
 * the only code that changes the sampled memory state, so readings advance only while it is
 * called.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class PerformanceModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    /**
     * Insertion-ordered map of every setting as a string; the constructor seeds the defaults, and
     * keys a later load omits keep them.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Last used-heap sample in whole mebibytes, shown until the next sample; it stays 0 until the
     * first sample is taken.
     */
    private long ramMb;
    private int ramFrames;

    public PerformanceModule() {
        values.put("preset", "balanced");
        values.put("lowParticleMode", "false");
        values.put("entityOptimizationMode", "false");
        values.put("cameraFpsGuard", "true");
        values.put("showPerformanceHud", "true");
        values.put("x", "4");
        values.put("y", "96");
        values.put("scale", "1.0");
        // All 32 bits set, written as an unsigned decimal, while getSettings gives the same bits
        // as the int 0xFFFFFFFF; getInt turns this string back into that int.
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.performance"; }
    @Override public String name() { return "Performance"; }
    @Override public ModuleCategory category() { return ModuleCategory.PERFORMANCE; }
    @Override public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> source) { values.putAll(source); }
    /**
     * Returns the live map, so a caller's edits change this module's settings directly.
     */
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("preset", "Preset", ModuleSetting.SettingType.ENUM, "balanced", List.of("potato","low","balanced","highfps")),
                new ModuleSetting("lowParticleMode", "Low Particle Mode", ModuleSetting.SettingType.BOOLEAN, false, List.of()),
                new ModuleSetting("entityOptimizationMode", "Entity Optimization Mode", ModuleSetting.SettingType.BOOLEAN, false, List.of()),
                new ModuleSetting("cameraFpsGuard", "Camera FPS Guard", ModuleSetting.SettingType.BOOLEAN, true, List.of()),
                new ModuleSetting("showPerformanceHud", "Show Performance HUD", ModuleSetting.SettingType.BOOLEAN, true, List.of()),
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 96, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0d, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of()));
    }
    @Override public boolean getBoolean(String key, boolean fallback) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(fallback)));
    }
    @Override public double getDouble(String key, double fallback) {
        if ("enabled".equals(key)) return enabled ? 1 : 0;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(fallback)));
    }
    @Override public String getString(String key, String fallback) { return values.getOrDefault(key, fallback); }
    /**
     * Goes through long so large unsigned values wrap rather than clamp: 4294967295 stays exact as
     * a long, and its low 32 bits give the int -1.
     */
    @Override public int getInt(String key, int fallback) { return (int) (long) getDouble(key, fallback); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyMapping) { }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public void onUpdate(Minecraft client) { }
    @Override public void render(HudContext context, Minecraft client, DeltaTracker delta) {
        // A missing showPerformanceHud key counts as shown.
        if (!enabled || !Boolean.parseBoolean(values.getOrDefault("showPerformanceHud", "true"))) return;
        int fps = client.getFps();
        // Frame time is the inverse of fps, e.g. 125 fps gives 8.0 ms; zero fps yields 0 instead
        // of dividing by zero.
        double ms = fps > 0 ? 1000.0d / fps : 0.0d;
        // Memory is sampled once every 20 render calls; the counter is pre-incremented, so the
        // first sample lands on the 20th call.
        if (++ramFrames >= 20) {
            ramFrames = 0;
            // Used heap is total minus free, divided with truncation, so 1572863999 bytes shows as
            // 1499 MB.
            ramMb = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L;
        }
        context.drawText(client.font, "FPS: " + fps + " | " + String.format(Locale.ROOT, "%.1f", ms) + " ms", context.getX(), context.getY(), context.getColor(), true);
        context.drawText(client.font, "RAM: " + ramMb + " MB", context.getX(), context.getY() + context.scaled(10.0F), context.getColor(), true);
    }
}
