/*
 * Shows the local player's network latency, as carried in the server's player list, as a single
 * HUD counter. Settings live as strings in one map and the typed getters parse them on each read;
 * only the enabled flag is kept outside the map.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;

public class PingModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    /**
     * Seeded with position, scale and colour defaults; loadValues merges over them, so keys a load
     * omits keep their defaults.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public PingModule() {
        values.put("x", "4");
        values.put("y", "36");
        values.put("scale", "1.0");
        // All 32 bits set, in unsigned decimal; getInt reads it back through long so it becomes
        // the int -1, matching the 0xFFFFFFFF default in getSettings.
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.hud.ping"; }
    @Override public String name() { return "Ping HUD"; }
    @Override public ModuleCategory category() { return ModuleCategory.HUD; }
    @Override public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> source) { values.putAll(source); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 36, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0d, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of()));
    }
    /**
     * The key enabled is answered from the field, not the map; other keys parse the stored string,
     * so anything but true, ignoring case, reads as false.
     */
    @Override public boolean getBoolean(String key, boolean fallback) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(fallback)));
    }
    /**
     * The fallback is used only when the key is absent; a stored value must parse as a double.
     */
    @Override public double getDouble(String key, double fallback) {
        if ("enabled".equals(key)) return enabled ? 1 : 0;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(fallback)));
    }
    @Override public String getString(String key, String fallback) { return values.getOrDefault(key, fallback); }
    @Override public int getInt(String key, int fallback) { return (int) (long) getDouble(key, fallback); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyMapping) { }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public void onUpdate(Minecraft client) { }
    @Override public void render(HudContext context, Minecraft client, DeltaTracker delta) {
        if (!enabled) return;
        // Stays 0 when there is no player or connection yet, or when the player list has no entry
        // for this player's UUID, so the HUD then shows 0 MS.
        int ping = 0;
        if (client.player != null && client.getConnection() != null) {
            PlayerInfo info = client.getConnection().getPlayerInfo(client.player.getUUID());
            // getLatency is the milliseconds value the server last sent for this player-list
            // entry.
            if (info != null) ping = info.getLatency();
        }
        context.drawCounter(ping + " MS", true);
    }
}
