/*
 * Keeps this module's boolean switches as text in a map and pushes them to two places: a static
 * cape flag and, when the bridge reports its target loaded, three bridge keys. The constructor
 * registers itself as the static instance, seeds the settings and pushes them once. Enabling
 * re-pushes the stored values through applyAll. Disabling forces everything to false through
 * applyAllDisabled without touching the map, so the earlier choices come back on re-enable.
 * reapplyConfigured lets static callers push the same state again from the last constructed
 * instance.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.compat.ElytraOptimizationBridge;
import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/**
 * Toggles for Hero's Elytra Optimizer, written through {@link ElytraOptimizationBridge}, plus a
 * SeaClient-native {@code Cape on Elytra} switch.
 */
public class ElytraOptimizationModule implements Module {

    /** Whether the cape is rendered over an elytra. */
    private static volatile boolean capeOnElytra = true;

    /**
     * The last constructed module, read by reapplyConfigured; each new construction replaces it.
     */
    private static volatile ElytraOptimizationModule instance;

    private boolean enabled = true;
    /**
     * Setting key to "true"/"false" text; insertion order keeps the cape key first, and saved
     * values merged in may add keys that have no entry in settings.
     */
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Bridge switches only appear here if the bridge was loaded at construction; later loading
     * does not add them.
     */
    private final List<ModuleSetting> settings = new ArrayList<>();

    public ElytraOptimizationModule() {
        instance = this;
        values.put("capeOnElytra", "true");
        settings.add(new ModuleSetting("capeOnElytra", "Cape on Elytra", ModuleSetting.SettingType.BOOLEAN, true, List.of()));

        // The bridge switches start from whatever the bridge currently holds (falling back to the
        // given default), not from fixed values.
        if (ElytraOptimizationBridge.isLoaded()) {
            addSetting("instantGlide", "Instant Glide", ElytraOptimizationBridge.read("instantGlide", true));
            addSetting("superman", "Superman Pose", ElytraOptimizationBridge.read("superman", false));
            addSetting("showHud", "Show Elytra HUD", ElytraOptimizationBridge.read("showHud", false));
        }
        // enabled starts true, so pushing the seeded values here matches the module's initial
        // state.
        applyAll();
    }

    /**
     * Keeps the value map and the setting list in step for one boolean key.
     */
    private void addSetting(String key, String label, boolean current) {
        values.put(key, String.valueOf(current));
        settings.add(new ModuleSetting(key, label, ModuleSetting.SettingType.BOOLEAN, current, List.of()));
    }

    public static boolean isCapeOnElytra() {
        return capeOnElytra;
    }

    /**
     * Re-pushes the configured values of the current instance: the stored settings while
     * enabled, everything off while disabled.
     */
    public static void reapplyConfigured() {
        // The volatile field is read once so the null check and the calls below use the same
        // object.
        ElytraOptimizationModule module = instance;
        if (module == null) return;
        if (module.enabled) module.applyAll();
        else module.applyAllDisabled();
    }

    @Override public String id() { return "welvoria.elytraoptimization"; }

    @Override public String name() { return "Elytra Optimization"; }

    @Override public ModuleCategory category() { return ModuleCategory.PERFORMANCE; }

    @Override
    public String description() {
        return ElytraOptimizationBridge.isLoaded()
            ? "Cape rendering over elytra plus Hero's Elytra Optimizer switches."
            : "Render the selected SeaClient cape over an elytra. Hero's Elytra Optimizer is not installed.";
    }

    @Override public boolean isEnabled() { return this.enabled; }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            applyAll();
        } else {
            applyAllDisabled();
        }
    }

    @Override public void toggle() { setEnabled(!enabled); }

    @Override
    public void loadValues(Map<String, String> savedValues) {
        if (savedValues != null) {
            // Merging keeps current values for keys missing from the save; a null map changes
            // nothing. While disabled the merged values are only stored and take effect on the
            // next enable.
            this.values.putAll(savedValues);
        }
        if (this.enabled) {
            applyAll();
        }
    }

    @Override public Map<String, String> getValues() { return this.values; }

    @Override
    public void setSetting(String name, Object value) {
        // The text is stored even while disabled. Parsing accepts only "true" in any case, so a
        // value such as 1 becomes false when applied.
        values.put(name, String.valueOf(value));
        if (enabled) apply(name, Boolean.parseBoolean(String.valueOf(value)));
    }

    @Override public List<ModuleSetting> getSettings() { return List.copyOf(this.settings); }

    @Override
    public boolean getBoolean(String key, boolean def) {
        if ("enabled".equals(key)) return enabled;
        // "enabled" is a reserved key answered from the field; a missing key falls back to def
        // through a text round trip.
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(def)));
    }

    @Override
    public double getDouble(String key, double def) {
        if ("enabled".equals(key)) return enabled ? 1.0 : 0.0;
        // Boolean settings such as "true" fail to parse and return def.
        try { return Double.parseDouble(values.getOrDefault(key, String.valueOf(def))); } catch (NumberFormatException e) { return def; }
    }

    @Override
    public String getString(String key, String def) { return values.getOrDefault(key, def); }

    /**
     * The cast truncates toward zero: "2.9" gives 2, "-2.9" gives -2.
     */
    @Override
    public int getInt(String key, int def) { return (int) getDouble(key, def); }

    @Override public KeyMapping getKeybind() { return null; }

    @Override public void setKeybind(KeyMapping keyBinding) { }

    @Override
    public void onEnable() {
        setEnabled(true);
    }

    @Override
    public void onDisable() {
        setEnabled(false);
    }

    @Override public void onUpdate(Minecraft client) { }

    @Override public void render(HudContext context, Minecraft client, DeltaTracker deltaTracker) { }

    private void applyAll() {
        // The fallbacks here match the constructor's seeds, so a map without a key still pushes
        // the same default.
        apply("capeOnElytra", Boolean.parseBoolean(values.getOrDefault("capeOnElytra", "true")));
        if (ElytraOptimizationBridge.isLoaded()) {
            apply("instantGlide", Boolean.parseBoolean(values.getOrDefault("instantGlide", "true")));
            apply("superman", Boolean.parseBoolean(values.getOrDefault("superman", "false")));
            apply("showHud", Boolean.parseBoolean(values.getOrDefault("showHud", "false")));
        }
    }

    /** Disable every feature while the module is off. */
    private void applyAllDisabled() {
        // Only the pushed state changes; the map keeps the user's values for the next applyAll.
        capeOnElytra = false;
        if (ElytraOptimizationBridge.isLoaded()) {
            ElytraOptimizationBridge.write("instantGlide", false);
            ElytraOptimizationBridge.write("superman", false);
            ElytraOptimizationBridge.write("showHud", false);
        }
    }

    /**
     * Unknown keys fall through the empty default, so setSetting with any other name only stores
     * text.
     */
    private void apply(String setting, boolean value) {
        switch (setting) {
            case "capeOnElytra" -> capeOnElytra = value;
            case "instantGlide" -> ElytraOptimizationBridge.write("instantGlide", value);
            case "superman" -> ElytraOptimizationBridge.write("superman", value);
            case "showHud" -> ElytraOptimizationBridge.write("showHud", value);
            default -> {
            }
        }
    }
}
