/*
 * Holds a camera yaw and pitch separate from the player's rotation in static fields. tick runs
 * each tick with the keybind and sets the active state from hold or toggle mode. Turning active
 * seeds the angles from the player's rotation, after which addLook accumulates mouse deltas scaled
 * by sensitivity, and other code reads yaw() and pitch() while isActive is true. The instance
 * holds only the enabled flag and settings; static code finds it through ModuleManager by id.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/** Camera look decoupled from the player's rotation while the keybind is active. */
public class FreelookModule implements Module {

    /**
     * Pitch is clamped to plus or minus this many degrees in addLook.
     */
    private static final float MAX_PITCH = 89.0f;

    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * Static state is shared by every instance and read without one.
     */
    private static boolean active;
    /**
     * Latch flipped by keybind clicks in toggle mode.
     */
    private static boolean toggleActive;
    private static float yaw;
    private static float pitch;

    public FreelookModule() {
        values.put("mode", "hold");
        values.put("sensitivity", "1.0");
    }

    @Override
    public String id() {
        return "welvoria.freelook";
    }

    @Override
    public String name() {
        return "Freelook";
    }

    @Override
    public ModuleCategory category() {
        return ModuleCategory.VISUAL;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also clears the active state and the toggle latch.
        this.enabled = enabled;
        if (!enabled) {
            deactivate();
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
        return values;
    }

    @Override
    public void setSetting(String name, Object value) {
        values.put(name, String.valueOf(value));
    }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("mode", "Activation", ModuleSetting.SettingType.ENUM, "hold", List.of("hold", "toggle")),
                new ModuleSetting("sensitivity", "Sensitivity", ModuleSetting.SettingType.NUMBER, 1.0, List.of())
        );
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return enabled ? 1.0 : 0.0;
        try {
            return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        return values.getOrDefault(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return (int) getDouble(key, defaultValue);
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
        // Toggle mode starts off after enabling.
        toggleActive = false;
    }

    @Override
    public void onDisable() {
        this.enabled = false;
        deactivate();
    }

    @Override
    public void onUpdate(Minecraft client) {
    }

    public static boolean isActive() {
        // initialised is set only once the angles have been seeded from the player, so both must
        // hold.
        return active && initialised;
    }

    private static boolean initialised;

    public static float yaw() {
        return yaw;
    }

    public static float pitch() {
        return pitch;
    }

    public static void addLook(double deltaX, double deltaY) {
        FreelookModule module = module();
        double sensitivity = module == null ? 1.0 : module.getDouble("sensitivity", 1.0);
        // With factor 0.15 and sensitivity 1.0, a deltaX of 10 turns yaw by 1.5 degrees; yaw is
        // never wrapped or clamped.
        yaw += (float) (deltaX * 0.15 * sensitivity);
        // Example: pitch 88 plus a deltaY of 20 (3 degrees) clamps to 89. The angles change here
        // whether or not freelook is active.
        pitch = Mth.clamp(pitch + (float) (deltaY * 0.15 * sensitivity), -MAX_PITCH, MAX_PITCH);
    }

    /** Update state from the main keybind each tick. */
    public static void tick(Minecraft client, KeyMapping keybind) {
        FreelookModule module = module();
        // Any of these conditions forces it off and clears the toggle latch, so after a screen
        // closes toggle mode needs a new press.
        if (module == null || !module.enabled || keybind == null || client.player == null || client.gui.screen() != null) {
            deactivate();
            return;
        }

        // Any mode other than "toggle", ignoring case, is treated as hold.
        boolean hold = !"toggle".equalsIgnoreCase(module.getString("mode", "hold"));
        if (hold) {
            setActive(keybind.isDown());
        } else {
            // Every queued click flips the latch, so two clicks within one tick cancel out.
            while (keybind.consumeClick()) {
                toggleActive = !toggleActive;
            }
            setActive(toggleActive);
        }
    }

    private static FreelookModule module() {
        Module module = ModuleManager.getInstance().getModule("welvoria.freelook");
        return module instanceof FreelookModule freelook ? freelook : null;
    }

    private static void setActive(boolean value) {
        // Unchanged states return early, so the angles are seeded only when turning on, not every
        // tick.
        if (value == active) return;
        if (value) {
            Minecraft client = Minecraft.getInstance();
            // With no player it stays inactive; in toggle mode the latch stays set, so the next
            // tick tries again.
            if (client.player == null) return;
            yaw = client.player.getYRot();
            pitch = client.player.getXRot();
            initialised = true;
            active = true;
        } else {
            deactivate();
        }
    }

    private static void deactivate() {
        active = false;
        initialised = false;
        toggleActive = false;
    }
}
