/*
 * Keeps a display alias for NamePrivacy and mirrors this module's enabled state into it. The alias
 * lives in the values map under "alias" and is pushed to NamePrivacy whenever it is loaded, set,
 * or the module is enabled, so NamePrivacy holds the latest alias even while disabled. The
 * settings screen offers one button that opens chat prefilled with the alias command. The static
 * setAlias sets the alias and switches the module on in one call.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.privacy.NamePrivacy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class AntiAltModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * Seeds an empty alias so getSettings and setEnabled always find the key before any values are
     * loaded.
     */
    public AntiAltModule() { values.put("alias", ""); }

    @Override public String id() { return "welvoria.antialt"; }
    @Override public String name() { return "Anti-Alt Privacy"; }
    @Override public ModuleCategory category() { return ModuleCategory.MISC; }
    @Override public boolean isEnabled() { return enabled; }
    /**
     * NamePrivacy is toggled first, and the stored alias is resent only when enabling, so
     * disabling leaves the last alias in place there.
     */
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; NamePrivacy.setEnabled(enabled); if (enabled) NamePrivacy.setAlias(values.getOrDefault("alias", "")); }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); NamePrivacy.setAlias(this.values.getOrDefault("alias", "")); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) {
        values.put(key, String.valueOf(value));
        if ("alias".equals(key)) NamePrivacy.setAlias(String.valueOf(value));
        // Choosing the button stores "editAlias" like any other key. It then opens chat in command
        // mode with the alias command already typed, leaving the user to finish the name.
        if ("editAlias".equals(key)) {
            Minecraft client = Minecraft.getInstance();
            if (client != null) client.gui.openChatAndAddText(ChatComponent.ChatMethod.COMMAND, "seaclientc alias ");
        }
    }
    @Override public List<ModuleSetting> getSettings() {
        String current = values.getOrDefault("alias", "");
        // A one-option ENUM acts as a button. Its label shows the current alias, or "not set" when
        // the alias is blank or whitespace only.
        return List.of(new ModuleSetting("editAlias", "Alias: " + (current.isBlank() ? "not set" : current), ModuleSetting.SettingType.ENUM, "Open", List.of("Open")));
    }
    @Override public boolean getBoolean(String key, boolean defaultValue) { return "enabled".equals(key) ? enabled : defaultValue; }
    @Override public double getDouble(String key, double defaultValue) { return "enabled".equals(key) ? (enabled ? 1.0 : 0.0) : defaultValue; }
    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    @Override public int getInt(String key, int defaultValue) { return defaultValue; }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) {}
    @Override public void onEnable() { setEnabled(true); }
    @Override public void onDisable() { setEnabled(false); }
    @Override public void onUpdate(Minecraft client) {}

    public static void setAlias(String alias) {
        // The lookup must return this exact module type. A missing id gives null, which fails the
        // instanceof test, so the call then does nothing.
        if (ModuleManager.getInstance().getModule("welvoria.antialt") instanceof AntiAltModule module) {
            module.setSetting("alias", alias);
            module.setEnabled(true);
        }
    }

}
