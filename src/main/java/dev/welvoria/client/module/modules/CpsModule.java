/*
 * Counts left and right mouse presses over a sliding one-second window and draws both counts as a
 * HUD pair. Presses arrive through the static recordMouseButton, which finds the live instance
 * through ModuleManager by the same id string that id() returns and appends timestamps to its two
 * deques. render trims the deques again before reading their sizes, so a count falls back to zero
 * once clicks stop. Settings are kept as strings in a map and parsed on each read, with the
 * "enabled" key answered from the flag instead of the map.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.ModuleSetting;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public class CpsModule implements Module {
    /**
     * Window length in milliseconds; trim keeps clicks whose age is at most this, so each deque's
     * size reads as clicks per second.
     */
    private static final long WINDOW_MS = 1000L;

    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Timestamps are appended at the tail in arrival order, so the oldest sits at the head, which
     * trim relies on when it removes only from the front.
     */
    private final Deque<Long> leftClicks = new ArrayDeque<>();
    private final Deque<Long> rightClicks = new ArrayDeque<>();

    public CpsModule() {
        values.put("x", "4");
        values.put("y", "4");
        values.put("background", "true");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
    }

    @Override
    public String id() { return "welvoria.hud.cps"; }

    @Override
    public String name() { return "CPS HUD"; }

    @Override
    public ModuleCategory category() { return ModuleCategory.HUD; }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override
    public void toggle() { setEnabled(!enabled); }

    @Override
    public void loadValues(Map<String, String> values) {
        // The incoming map is merged first so the reset below wins. The condition tests the
        // incoming map, not the merged one: with no "background" key, and with x "4" and y "20"
        // (an absent x or y counts as matching), y is put back to "4".
        this.values.putAll(values);
        if (!values.containsKey("background")
                && "4".equals(values.getOrDefault("x", "4"))
                && "20".equals(values.getOrDefault("y", "20"))) {
            this.values.put("y", "4");
        }
    }

    @Override
    public Map<String, String> getValues() { return values; }

    @Override
    public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("background", "Background", ModuleSetting.SettingType.BOOLEAN, true, List.of()),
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
        // Going through long wraps instead of clamping: "4294967295" parses to 4294967295.0, which
        // a direct int cast would turn into Integer.MAX_VALUE, while the long step keeps the low
        // 32 bits and gives 0xFFFFFFFF (-1). Fractions are truncated, so "1.9" gives 1.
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
        // Only onDisable empties the windows; setEnabled(false) leaves old timestamps until the
        // next trim.
        leftClicks.clear();
        rightClicks.clear();
    }

    @Override
    public void onUpdate(Minecraft client) { }

    @Override
    public void render(HudContext context, Minecraft client, DeltaTracker delta) {
        if (!enabled) {
            return;
        }
        // With no player both windows are emptied, so counts start from zero once a player exists
        // again.
        if (client.player == null) {
            leftClicks.clear();
            rightClicks.clear();
            return;
        }

        // Trimming here as well as on each press lets the counts fall while no clicks arrive; for
        // example, a single click at 5000 still shows 1 at 6000 and 0 from 6001.
        long now = System.currentTimeMillis();
        trim(leftClicks, now);
        trim(rightClicks, now);

        context.drawDualCounter(
                Integer.toString(leftClicks.size()),
                "LMB",
                Integer.toString(rightClicks.size()),
                "RMB",
                getBoolean("background", true)
        );
    }

    public static void recordMouseButton(int button, int action) {
        if (action != GLFW.GLFW_PRESS) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.gui.screen() != null) {
            return;
        }
        Module module = ModuleManager.getInstance().getModule("welvoria.hud.cps");
        // Any other module under this id, or a disabled CPS module, leaves the deques untouched.
        if (!(module instanceof CpsModule cps) || !cps.enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // Buttons other than left and right add nothing, but both windows are still trimmed.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            cps.leftClicks.addLast(now);
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            cps.rightClicks.addLast(now);
        }
        trim(cps.leftClicks, now);
        trim(cps.rightClicks, now);
    }

    // Drops clicks older than one second so the deque size is the current CPS.
    private static void trim(Deque<Long> clicks, long now) {
        while (!clicks.isEmpty() && now - clicks.peekFirst() > WINDOW_MS) {
            clicks.removeFirst();
        }
    }
}
