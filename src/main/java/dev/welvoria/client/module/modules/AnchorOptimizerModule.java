/*
 * Exposes a toggle that drives the anchor limit in ClientOptimizer: setEnabled, toggle and the
 * hooks pass the new state to ClientOptimizer.setAnchorLimit. The module has no settings of
 * its own. Its values map only stores and returns strings, and the typed getters answer just the
 * "enabled" key.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.performance.ClientOptimizer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class AnchorOptimizerModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override public String id() { return "welvoria.anchoroptimizer"; }
    @Override public String name() { return "SeaClient Anchor Optimizer"; }
    @Override public ModuleCategory category() { return ModuleCategory.PERFORMANCE; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; ClientOptimizer.setAnchorLimit(enabled); }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { this.values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() { return List.of(); }
    /**
     * Keys other than "enabled" ignore the stored values and always return the caller's default.
     */
    @Override public boolean getBoolean(String key, boolean defaultValue) { return "enabled".equals(key) ? enabled : defaultValue; }
    @Override public double getDouble(String key, double defaultValue) { return "enabled".equals(key) ? (enabled ? 1.0 : 0.0) : defaultValue; }
    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * Always the default, since the module keeps no integer settings.
     */
    @Override public int getInt(String key, int defaultValue) { return defaultValue; }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) {}
    @Override public void onEnable() { enabled = true; ClientOptimizer.setAnchorLimit(true); }
    @Override public void onDisable() { enabled = false; ClientOptimizer.setAnchorLimit(false); }
    @Override public void onUpdate(Minecraft client) {}
}
