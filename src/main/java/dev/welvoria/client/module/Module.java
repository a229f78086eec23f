/*
 * Contract every client feature implements: an id, name and category for listing, an enabled flag
 * with enable and disable hooks, a string-keyed value map used for saving, typed getters with
 * fallbacks, a key mapping, a per-tick update and an optional HUD render hook.
 */
package dev.welvoria.client.module;

import dev.welvoria.client.hud.HudContext;

import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public interface Module {
    String id();

    String name();

    ModuleCategory category();

    default String description() {
        return "";
    }

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void toggle();

    /**
     * ModuleManager reads the keybind entry from getValues right after this call, so loaded values
     * must show up there.
     */
    void loadValues(Map<String, String> values);

    Map<String, String> getValues();

    void setSetting(String key, Object value);

    List<ModuleSetting> getSettings();

    default boolean isUnlocked() {
        return true;
    }

    boolean getBoolean(String key, boolean fallback);

    double getDouble(String key, double fallback);

    String getString(String key, String fallback);

    int getInt(String key, int fallback);

    KeyMapping getKeybind();

    void setKeybind(KeyMapping keybind);

    void onEnable();

    void onDisable();

    void onUpdate(Minecraft client);

    default void render(HudContext context, Minecraft client, DeltaTracker delta) {
    }
}
