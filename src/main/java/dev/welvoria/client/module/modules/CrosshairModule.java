/*
 * Draws a crosshair at the centre of the GUI-scaled window each frame, in one of three shapes
 * chosen by the "style" setting and sized by "size". Settings live as strings in a map that the
 * constructor fills with defaults and loadValues merges over. render reads them back through
 * getDouble, getInt and getString on every frame, so a changed setting shows on the next frame.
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

public class CrosshairModule implements Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public CrosshairModule() {
        values.put("color", "4294967295");
        values.put("size", "10");
        values.put("style", "cross");
        values.put("hitColor", "4294901760");
    }

    @Override
    public String id() { return "welvoria.crosshair"; }

    @Override
    public String name() { return "Crosshair"; }

    @Override
    public ModuleCategory category() { return ModuleCategory.VISUAL; }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public void toggle() { setEnabled(!enabled); }

    @Override
    public void loadValues(Map<String, String> values) { this.values.putAll(values); }

    @Override
    public Map<String, String> getValues() { return values; }

    @Override
    public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of()),
                new ModuleSetting("size", "Size", ModuleSetting.SettingType.NUMBER, 10, List.of()),
                new ModuleSetting("style", "Style", ModuleSetting.SettingType.ENUM, "cross", List.of("cross", "dot", "plus")),
                new ModuleSetting("hitColor", "Hit Color", ModuleSetting.SettingType.NUMBER, 0xFFFF0000, List.of())
        );
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return enabled ? 1.0D : 0.0D;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public String getString(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // The long step wraps rather than clamps, so a stored "4294967295" becomes the int
        // 0xFFFFFFFF instead of Integer.MAX_VALUE.
        return (int) (long) getDouble(key, defaultValue);
    }

    @Override
    public KeyMapping getKeybind() { return null; }

    @Override
    public void setKeybind(KeyMapping keyBinding) { }

    @Override
    public void onEnable() {
        enabled = true;
    }

    @Override
    public void onDisable() {
        enabled = false;
    }

    @Override
    public void onUpdate(Minecraft client) { }

    @Override
    public void render(HudContext context, Minecraft client, DeltaTracker delta) {
        if (!enabled) {
            return;
        }
        int centerX = client.getWindow().getGuiScaledWidth() / 2;
        int centerY = client.getWindow().getGuiScaledHeight() / 2;
        // A fractional size is truncated, and anything below 2 is raised to 2.
        int size = Math.max(2, (int) getDouble("size", 10));
        // Hit Color while the crosshair is on an entity, Color otherwise.
        int color = client.crosshairPickEntity != null ? getInt("hitColor", 0xFFFF0000) : getInt("color", 0xFFFFFFFF);
        String style = getString("style", "cross");

        // Any style other than "dot" or "plus", including an unknown string, falls through to the
        // gapped cross.
        if ("dot".equals(style)) {
            // The dot ignores size and spans one unit on each side of the centre.
            context.fill(centerX - 1, centerY - 1, centerX + 1, centerY + 1, color);
        } else if ("plus".equals(style)) {
            // Half sizes use integer division, so an odd size loses one: size 7 gives arms from
            // the centre minus 3 to the centre plus 3.
            context.fill(centerX, centerY - size / 2, centerX + 1, centerY + size / 2, color);
            context.fill(centerX - size / 2, centerY, centerX + size / 2, centerY + 1, color);
        } else {
            // With size 10 and centre (100, 50), the four arms span x 95 to 98 and 103 to 106 on
            // row 50, and y 45 to 48 and 53 to 56 on column 100. No fill covers x 98 to 103 or y
            // 48 to 53, which leaves the gap around the centre.
            int gap = 2;
            context.fill(centerX - size / 2, centerY, centerX - gap, centerY + 1, color);
            context.fill(centerX + gap + 1, centerY, centerX + size / 2 + 1, centerY + 1, color);
            context.fill(centerX, centerY - size / 2, centerX + 1, centerY - gap, color);
            context.fill(centerX, centerY + gap + 1, centerX + 1, centerY + size / 2 + 1, color);
        }
    }
}
