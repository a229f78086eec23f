/*
 * Switches the client optimizer's crystal limit on and off as the module is enabled and disabled,
 * and has no settings of its own. setEnabled, toggle and the hooks all pass the new state to
 * ClientOptimizer.setCrystalLimit.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.performance.ClientOptimizer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class CrystalOptimizerModule implements Module {
    private boolean enabled;
    /**
     * Starts empty: there are no constructor defaults, and getSettings lists nothing.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override
    public String id() { return "welvoria.crystaloptimizer"; }

    @Override
    public String name() { return "SeaClient Crystal Optimizer"; }

    @Override
    public ModuleCategory category() { return ModuleCategory.PERFORMANCE; }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ClientOptimizer.setCrystalLimit(enabled);
    }

    @Override
    public void toggle() { setEnabled(!enabled); }

    @Override
    public void loadValues(Map<String, String> values) { this.values.putAll(values); }

    @Override
    public Map<String, String> getValues() { return values; }

    @Override
    public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() { return List.of(); }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // Stored values are never read here; every key except "enabled" returns the given default.
        return "enabled".equals(key) ? enabled : defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return "enabled".equals(key) ? (enabled ? 1.0D : 0.0D) : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        // Unlike the numeric getters, this one reads the map, which is filled only by loadValues
        // and setSetting.
        return values.getOrDefault(key, defaultValue);
    }

    /**
     * Always returns the default, even for "enabled".
     */
    @Override
    public int getInt(String key, int defaultValue) { return defaultValue; }

    @Override
    public KeyMapping getKeybind() { return null; }

    @Override
    public void setKeybind(KeyMapping keyBinding) { }

    @Override
    public void onEnable() {
        enabled = true;
        ClientOptimizer.setCrystalLimit(true);
    }

    @Override
    public void onDisable() {
        enabled = false;
        ClientOptimizer.setCrystalLimit(false);
    }

    @Override
    public void onUpdate(Minecraft client) { }
}
