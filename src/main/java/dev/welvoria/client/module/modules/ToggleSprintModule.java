/*
 * Provides automatic sprinting. The module instance keeps the settings and mirrors its enabled
 * flag and the requireForward setting into static volatile fields. The static shouldSprint reads
 * those fields, so input code can query it without a module reference. shouldSprint returns true
 * only for the local player's own input, with no screen open. The player must be alive and not
 * sneaking, using an item, riding, spectating, gliding or flying.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;

public class ToggleSprintModule implements dev.welvoria.client.module.Module {
    /**
     * Static and volatile, so readers on any thread see the latest value. They are shared by all
     * instances, so the last instance to change them wins.
     */
    private static volatile boolean active;
    private static volatile boolean requireMovement = true;
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    public ToggleSprintModule() {
        this.values.put("requireForward", "true");
        // Each new instance resets the shared movement requirement to its default.
        requireMovement = true;
    }

    @Override
    public String id() {
        return "welvoria.togglesprint";
    }

    @Override
    public String name() {
        return "Toggle Sprint";
    }

    @Override
    public ModuleCategory category() {
        return ModuleCategory.MISC;
    }

    @Override
    public String description() {
        return "Automatically holds sprint while you move.";
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Keeps the static mirror in step with the flag; toggle, onEnable and onDisable all go
        // through here.
        active = enabled;
    }

    @Override
    public void toggle() {
        this.setEnabled(!this.enabled);
    }

    @Override
    public void loadValues(Map<String, String> values) {
        if (values != null) {
            this.values.putAll(values);
        }
        // Recomputed from the merged map even when the input is null, so a missing key means
        // movement is required.
        requireMovement = Boolean.parseBoolean(this.values.getOrDefault("requireForward", "true"));
    }

    @Override
    public Map<String, String> getValues() {
        return this.values;
    }

    @Override
    public void setSetting(String key, Object value) {
        this.values.put(key, String.valueOf(value));
        if ("requireForward".equals(key)) {
            // The shared flag updates at once, while values keeps the text for saving.
            requireMovement = Boolean.parseBoolean(String.valueOf(value));
        }
    }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("requireForward", "Require Movement", ModuleSetting.SettingType.BOOLEAN, true, java.util.List.of())
        );
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) {
            return this.enabled;
        }
        return Boolean.parseBoolean(this.values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) {
            return this.enabled ? 1.0D : 0.0D;
        }
        return Double.parseDouble(this.values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public String getString(String key, String defaultValue) {
        return this.values.getOrDefault(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Goes through long first and truncates toward zero, so 3.7 becomes 3.
        return (int) (long) this.getDouble(key, defaultValue);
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
        this.setEnabled(true);
    }

    @Override
    public void onDisable() {
        this.setEnabled(false);
    }

    @Override
    public void onUpdate(Minecraft client) {
    }

    public static boolean shouldSprint(ClientInput input) {
        if (!active) {
            return false;
        }

        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client == null ? null : client.player;
        // Only the input object owned by the current player counts, so other ClientInput instances
        // never trigger sprint.
        if (player == null || input != player.input) {
            return false;
        }
        if (client.gui.screen() != null || !player.isAlive() || player.isSpectator() || player.isPassenger()
                || player.isShiftKeyDown() || player.isUsingItem() || player.isFallFlying()
        ) {
            return false;
        }
        if (player.getAbilities().flying) {
            return false;
        }

        // With requireMovement set, a zero move vector (standing still) blocks sprint. With it
        // cleared, sprint is held whenever the other checks pass.
        return !(requireMovement && input.getMoveVector().lengthSquared() <= 0.0F);
    }
}
