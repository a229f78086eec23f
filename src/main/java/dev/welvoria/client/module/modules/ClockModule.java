/*
 * Shows the overworld time of day as a 24-hour HH:MM clock in the HUD, with the same string-backed
 * settings as the other HUD modules. Without a loaded level it shows a fixed 12:00.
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

public class ClockModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * These defaults match those listed in getSettings; the color is 0xFFFFFFFF written as an
     * unsigned decimal.
     */
    public ClockModule() {
        values.put("x", "4");
        values.put("y", "20");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.hud.clock"; }
    @Override public String name() { return "Clock HUD"; }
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
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 20, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of())
        );
    }

    @Override public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    /**
     * Values are re-parsed on every read, so a non-numeric stored value throws
     * NumberFormatException.
     */
    @Override public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return enabled ? 1.0 : 0.0;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * The long step keeps 4294967295 as the int 0xFFFFFFFF instead of clamping it to
     * Integer.MAX_VALUE.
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
        String time = "12:00";
        if (client.level != null) {
            long dayTime = client.level.getOverworldClockTime();
            // Adding 6000 makes tick 0 read as 06:00, and the modulo drops whole days. For
            // example, 18000 gives 0, which is midnight, and 30000 gives 12000, which is noon.
            long ticks = (dayTime + 6000L) % 24000L;
            int hours = (int) (ticks / 1000L);
            // Each hour spans 1000 ticks, so the remainder scales to 60 minutes. Ticks 7500 give 7
            // hours and 500*60/1000 = 30 minutes, so the clock reads 07:30.
            int minutes = (int) ((ticks % 1000L) * 60L / 1000L);
            // Locale.ROOT keeps the digits ASCII whatever the default locale is.
            time = String.format(Locale.ROOT, "%02d:%02d", hours, minutes);
        }
        context.drawCounter(time + " TIME", true);
    }
}
