/*
 * Shows a running count of right-button presses made while an end crystal is in either hand.
 * Presses are found by polling the mouse state in render rather than through input events. render
 * compares the current right-button state with wasUsing from the previous frame, so each press
 * counts once however long it is held. The counter is only ever incremented, and nothing here
 * resets it, including onDisable.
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
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public class CrystalPlacementModule implements Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Number of counted presses since construction.
     */
    private int placements;
    /**
     * Right-button state seen on the previous rendered frame; frames skipped while disabled or
     * without a player leave it unchanged.
     */
    private boolean wasUsing;

    public CrystalPlacementModule() {
        values.put("x", "224");
        values.put("y", "72");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
    }

    @Override
    public String id() { return "welvoria.crystalplacement"; }

    @Override
    public String name() { return "Crystal Placement"; }

    @Override
    public ModuleCategory category() { return ModuleCategory.PVP; }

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
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 224, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 72, List.of()),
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
        if (!enabled || client.player == null) {
            return;
        }
        boolean holdingCrystal = client.player.getMainHandItem().is(Items.END_CRYSTAL)
                || client.player.getOffhandItem().is(Items.END_CRYSTAL);
        // The state is polled straight from the window handle, so a held button reads as pressed
        // on every frame until it is released.
        boolean using = GLFW.glfwGetMouseButton(client.getWindow().handle(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
        // Counts each new right-click press while holding a crystal outside of screens.
        if (holdingCrystal && using && !wasUsing && client.gui.screen() == null) {
            placements++;
        }
        // This is updated even when no crystal is held or a screen is open, so a press begun then
        // does not count when a crystal is picked up mid-hold. For example, the frame states
        // false, true, true, false, true with a crystal held count 2.
        wasUsing = using;
        // The text is drawn at the position and colour that HudContext supplies; the x, y and
        // color entries are not read in this method.
        context.drawText(client.font, "Crystal Placement: " + placements, context.getX(), context.getY(), context.getColor(), true);
    }
}
