/*
 * Shows the player's facing as one of sixteen compass points, turning the yaw into a sector index
 * on each rendered frame. The text is drawn at the position and colour the HudContext supplies.
 * The map of x, y, scale and color strings works like the other modules': the constructor sets
 * defaults, loadValues merges over them, and the getters parse them on each read.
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

public class DirectionModule implements Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public DirectionModule() {
        values.put("x", "4");
        values.put("y", "84");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
    }

    @Override
    public String id() { return "welvoria.hud.direction"; }

    @Override
    public String name() { return "Direction HUD"; }

    @Override
    public ModuleCategory category() { return ModuleCategory.HUD; }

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
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 84, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of())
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
        // The long step wraps instead of clamping, so "4294967295" becomes 0xFFFFFFFF rather than
        // Integer.MAX_VALUE.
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
        // With no player the fixed yaw of 180 divides to 8, which picks "N", so the HUD still
        // draws.
        float yaw = client.player != null ? client.player.getYRot() : 180.0F;
        // Maps yaw to one of 16 compass points, keeping the index positive for negative yaw.
        int index = Math.round(yaw / 22.5F) % 16;
        // Java's % keeps the sign of the dividend. Yaw -45 gives round(-2.0) = -2, and -2 % 16 =
        // -2 becomes 14, "SE"; yaw 370 gives 16 % 16 = 0, "S".
        index = (index + 16) % 16;
        // Index 0 is "S" at yaw 0, and each later entry is 22.5 degrees further, so yaw 90 lands
        // on index 4, "W". Math.round rounds halves up, so yaw 11.25 gives index 1 while -11.25
        // gives 0.
        String[] directions = {"S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE"};
        context.drawText(client.font, "Facing: " + directions[index], context.getX(), context.getY(), context.getColor(), true);
    }
}
