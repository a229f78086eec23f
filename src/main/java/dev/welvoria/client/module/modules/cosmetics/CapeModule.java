/*
 * Wraps one cape as a toggleable cosmetics module, keyed by the cape id it is built with. Turning
 * it on or off through setEnabled, toggle, onEnable or onDisable tells the shared ModuleManager
 * through selectCapeModule or deselectCapeModule, while setSelected changes the flag without that
 * call. Settings live in an in-memory string map that the typed getters parse, and the key
 * "enabled" is always answered from the flag.
 */
package dev.welvoria.client.module.modules.cosmetics;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class CapeModule implements dev.welvoria.client.module.Module {
    private final String capeId;
    private final String name;
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public CapeModule(String capeId, String name) {
        this.capeId = capeId;
        // A null or blank display name falls back to the cape id, so new CapeModule("red", " ") is
        // named "red".
        this.name = name == null || name.isBlank() ? capeId : name;
    }

    public String capeId() { return capeId; }
    @Override public String id() { return "welvoria.cape." + capeId; }
    @Override public String name() { return name; }
    @Override public ModuleCategory category() { return ModuleCategory.COSMETICS; }
    @Override public String description() { return "Wear your owned " + name + " cape."; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean value) {
        // Returning on an unchanged value keeps a repeated call from selecting or deselecting the
        // cape in ModuleManager twice.
        if (enabled == value) return;
        enabled = value;
        if (value) {
            ModuleManager.getInstance().selectCapeModule(this);
        } else {
            ModuleManager.getInstance().deselectCapeModule(this);
        }
    }
    /**
     * Sets the flag without calling ModuleManager, so it never triggers a select or a deselect.
     */
    public void setSelected(boolean value) { enabled = value; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void onEnable() { setEnabled(true); }
    @Override public void onDisable() { setEnabled(false); }
    @Override public void onUpdate(Minecraft client) {}
    @Override public void render(HudContext hud, Minecraft client, DeltaTracker delta) {}

    /**
     * Merges rather than replaces: keys missing from loaded stay, keys present in both take the
     * loaded value, and a null map is ignored.
     */
    @Override public void loadValues(Map<String, String> loaded) { if (loaded != null) values.putAll(loaded); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() { return List.of(); }
    @Override public boolean isUnlocked() { return true; }
    @Override public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }
    @Override public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return enabled ? 1.0D : 0.0D;
        // A stored value that doesn't parse, such as "abc" or the "null" that setSetting writes
        // for a null value, yields defaultValue.
        try { return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue))); }
        catch (NumberFormatException exception) { return defaultValue; }
    }
    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * Truncates toward zero, so a stored "2.9" gives 2 and "-2.9" gives -2.
     */
    @Override public int getInt(String key, int defaultValue) { return (int) getDouble(key, defaultValue); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping binding) {}
}
