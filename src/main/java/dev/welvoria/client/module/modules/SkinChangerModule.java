/*
 * Lets the player copy another listed player's skin or open a skin library screen; SkinChanger
 * does the actual skin work. Settings are plain strings in one map. Two of them, library and copy,
 * act as commands when written through setSetting rather than as stored preferences. Disabling
 * through setEnabled, toggle or onDisable resets the skin when resetOnDisable is true.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.skin.SkinChanger;
import dev.welvoria.client.ui.SkinLibraryScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;

public class SkinChangerModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public SkinChangerModule() {
        this.values.put("resetOnDisable", "true");
        this.values.put("copy", "Reset");
        this.values.put("library", "Open");
    }

    @Override
    public String id() {
        return "welvoria.skinchanger";
    }

    @Override
    public String name() {
        return "Skin Changer";
    }

    @Override
    public ModuleCategory category() {
        return ModuleCategory.MISC;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning the module off resets the skin unless resetOnDisable is stored as false. Turning
        // it on only sets the flag.
        if (!enabled && this.getBoolean("resetOnDisable", true)) {
            SkinChanger.reset();
        }
    }

    @Override
    public void toggle() {
        this.setEnabled(!this.enabled);
    }

    @Override
    public void loadValues(Map<String, String> values) {
        this.values.putAll(values);
    }

    @Override
    public Map<String, String> getValues() {
        return this.values;
    }

    @Override
    public void setSetting(String key, Object value) {
        this.values.put(key, String.valueOf(value));
	// Opening the library also enables the module. It passes the current screen along so the
	// library can return to it.
	if ("library".equals(key)) {
            this.enabled = true;
            Minecraft client = Minecraft.getInstance();
            client.gui.setScreen(new SkinLibraryScreen(client.gui.screen()));
            return;
        }
        if ("copy".equals(key)) {
            String target = String.valueOf(value);
            // The choice is stored above either way, but copying only happens while the module is
            // enabled.
            if (!this.enabled) return;
            // "Reset", in any letter case, restores the skin. Any other value is treated as a
            // player name, and exceptions from copying are dropped, so the stored choice remains.
            if ("Reset".equalsIgnoreCase(target)) SkinChanger.reset();
            else try { SkinChanger.copyFrom(target); } catch (Exception ignored) {}
        }
    }

    @Override
    public List<ModuleSetting> getSettings() {
        // Options are rebuilt from the current tab list on every call: "Reset" first, then each
        // distinct non-blank profile name. With no connection, only "Reset" is offered.
        List<String> options = new ArrayList<>();
        options.add("Reset");
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() != null) {
            for (PlayerInfo info : client.getConnection().getListedOnlinePlayers()) {
                String name = info.getProfile().name();
		if (name != null && !name.isBlank() && !options.contains(name)) {
                    options.add(name);

                }
            }
        }

        return List.of(
                new ModuleSetting("library", "Manage Skin Library", ModuleSetting.SettingType.ACTION, "Open", java.util.List.of()),
                new ModuleSetting("copy", "Copy Player Skin", ModuleSetting.SettingType.ENUM, this.values.getOrDefault("copy", "Reset"), options),
                new ModuleSetting("resetOnDisable", "Reset Skin On Disable", ModuleSetting.SettingType.BOOLEAN, true, java.util.List.of())
        );
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // "enabled" is a virtual key answered from the flag, not from values.
        if ("enabled".equals(key)) return this.enabled;
        return Boolean.parseBoolean(this.values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        // Only the virtual "enabled" key yields a number. Every other key returns the default, and
        // getInt always returns its default.
        return "enabled".equals(key) ? (this.enabled ? 1.0D : 0.0D) : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return this.values.getOrDefault(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public KeyMapping getKeybind() {
        return null;
    }

    @Override
    public void setKeybind(KeyMapping keyBinding) {
    }

    @Override
    public void onEnable() {
        this.enabled = true;
    }

    @Override
    public void onDisable() {
        this.setEnabled(false);
    }

    @Override
    public void onUpdate(Minecraft client) {
    }
}
