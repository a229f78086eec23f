/*
 * Groups switches for the crystal and anchor optimizer mods found loaded, and pushes each switch's
 * value out to them. The constructor creates a setting only for each mod present, seeding it from
 * that mod's current state where a reader exists. While enabled, every change (enable, load,
 * single setting) is forwarded through apply; disabling sends false for every switch but keeps the
 * stored values, so enabling again restores them. marlow and heroanchor go through OptimizerGate,
 * the rest through PvpOptimizationBridge.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.compat.OptimizerGate;
import dev.welvoria.client.compat.PvpOptimizationBridge;
import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class PvpOptimizationModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Holds only the switches made in the constructor, in creation order, which is also the order
     * applyAll pushes them in.
     */
    private final List<ModuleSetting> settings = new ArrayList<>();

    public PvpOptimizationModule() {
        if (PvpOptimizationBridge.isLoaded("clientsidecrystals")) addSetting("clientsidecrystals", "Client Side Crystals", PvpOptimizationBridge.readClientSideCrystals());
        if (PvpOptimizationBridge.isLoaded("marlowcrystal")) {
            // No current-state reader is used for this switch, so it starts as true; heroanchor
            // below does the same.
            addSetting("marlow", "Marlow Crystal Optimizer", true);
            addSetting("marlowkeeprender", "Marlow Keep Render", PvpOptimizationBridge.readMarlowKeepRender());
        }
        if (PvpOptimizationBridge.isLoaded("anchoroptimizer")) addSetting("walksyanchor", "Walksy Anchor", PvpOptimizationBridge.readWalksyAnchor());
        if (PvpOptimizationBridge.isLoaded("client_side_anchors")) addSetting("cutebowanchor", "Cutebow Anchor", PvpOptimizationBridge.readCutebowAnchor());
        if (PvpOptimizationBridge.isLoaded("herosanchoroptimizer")) addSetting("heroanchor", "Hero's Anchor Optimizer", true);
    }

    /**
     * Writes the value to both the map and the settings list so the two always hold the same keys.
     */
    private void addSetting(String key, String label, boolean value) {
        values.put(key, String.valueOf(value));
        settings.add(new ModuleSetting(key, label, ModuleSetting.SettingType.BOOLEAN, value, List.of()));
    }

    @Override public String id() { return "welvoria.pvpoptimization"; }
    @Override public String name() { return "PvP Optimization"; }
    @Override public String description() { return "One group for the installed crystal and anchor optimizers. Mods without their own switch are gated by SeaClient."; }
    @Override public ModuleCategory category() { return ModuleCategory.PVP; }
    @Override public boolean isEnabled() { return enabled; }
    /**
     * Every call pushes, even when the state does not change, so enabling twice applies all
     * switches twice.
     */
    @Override public void setEnabled(boolean value) { enabled = value; if (value) applyAll(); else applyAllDisabled(); }
    @Override public void toggle() { setEnabled(!enabled); }
    /**
     * While disabled the merged values are only stored; they reach the optimizers on the next
     * enable.
     */
    @Override public void loadValues(Map<String, String> source) { values.putAll(source); if (enabled) applyAll(); }
    @Override public Map<String, String> getValues() { return values; }
    /**
     * The value is parsed as a boolean when pushed, so anything but true, ignoring case, turns the
     * switch off; keys with no case in apply are stored but do nothing.
     */
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); if (enabled) apply(key, Boolean.parseBoolean(String.valueOf(value))); }
    /**
     * Returns a copy so callers cannot add or remove switches.
     */
    @Override public List<ModuleSetting> getSettings() { return List.copyOf(settings); }
    @Override public boolean getBoolean(String key, boolean fallback) { return "enabled".equals(key) ? enabled : Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(fallback))); }
    @Override public double getDouble(String key, double fallback) {
        if ("enabled".equals(key)) return enabled ? 1 : 0;
        // Non-numeric stored values return the fallback instead of throwing, e.g. a stored "true"
        // gives fallback.
        try { return Double.parseDouble(values.getOrDefault(key, String.valueOf(fallback))); } catch (NumberFormatException ex) { return fallback; }
    }
    @Override public String getString(String key, String fallback) { return values.getOrDefault(key, fallback); }
    @Override public int getInt(String key, int fallback) { return (int) getDouble(key, fallback); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) { }
    @Override public void onEnable() { enabled = true; applyAll(); }
    @Override public void onDisable() { enabled = false; applyAllDisabled(); }
    @Override public void onUpdate(Minecraft client) { }
    @Override public void render(HudContext context, Minecraft client, DeltaTracker delta) { }

    private void applyAll() {
        // A switch whose key is missing from the map counts as on.
        for (ModuleSetting setting : settings) apply(setting.getKey(), Boolean.parseBoolean(values.getOrDefault(setting.getKey(), "true")));
    }

    private void applyAllDisabled() {
        for (ModuleSetting setting : settings) apply(setting.getKey(), false);
    }

    private void apply(String key, boolean value) {
        switch (key) {
            case "marlow" -> OptimizerGate.setMarlowEnabled(value);
            case "heroanchor" -> OptimizerGate.setHeroAnchorEnabled(value);
            case "clientsidecrystals" -> PvpOptimizationBridge.setClientSideCrystals(value);
            case "marlowkeeprender" -> PvpOptimizationBridge.setMarlowKeepRender(value);
            case "walksyanchor" -> PvpOptimizationBridge.setWalksyAnchor(value);
            case "cutebowanchor" -> PvpOptimizationBridge.setCutebowAnchor(value);
            default -> { }
        }
    }
}
