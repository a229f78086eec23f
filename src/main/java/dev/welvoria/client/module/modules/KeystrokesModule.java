/*
 * Draws a movement-key overlay that eases each key's highlight toward pressed or released. Each
 * render reads the keys from the player's input when a player exists; otherwise it polls W, A, S,
 * D and space directly through GLFW, and the mouse buttons stay unpressed. The eased levels live
 * in fields across frames and are passed to HudContext.drawKey at fixed offsets. The mouse row and
 * space bar can be hidden, which moves the rows below them up. The x, y, scale and color values
 * are stored and saved but not read here.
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
import net.minecraft.world.entity.player.Input;

import org.lwjgl.glfw.GLFW;

/** Animated movement keystrokes overlay. */
public class KeystrokesModule implements Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    /**
     * Eased highlight levels, one per key; starting at 0 and moving part of the way toward 0 or 1,
     * they stay between 0 and 1.
     */
    private float wAnim;
    private float aAnim;
    private float sAnim;
    private float dAnim;
    private float lmbAnim;
    private float rmbAnim;
    private float spaceAnim;

    public KeystrokesModule() {
        values.put("x", "4");
        values.put("y", "52");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
        values.put("showMouse", "true");
        values.put("showSpace", "true");
    }

    @Override public String id() { return "welvoria.hud.keystrokes"; }
    @Override public String name() { return "Keystrokes HUD"; }
    @Override public ModuleCategory category() { return ModuleCategory.HUD; }

    @Override public boolean isEnabled() { return this.enabled; }
    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public void toggle() { setEnabled(!this.enabled); }
    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); }
    @Override public Map<String, String> getValues() { return this.values; }
    @Override public void setSetting(String name, Object value) { this.values.put(name, String.valueOf(value)); }

    @Override
    public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 52, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of()),
                new ModuleSetting("showMouse", "Show Mouse Buttons", ModuleSetting.SettingType.BOOLEAN, true, List.of()),
                new ModuleSetting("showSpace", "Show Spacebar", ModuleSetting.SettingType.BOOLEAN, true, List.of())
        );
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if ("enabled".equals(key)) return this.enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if ("enabled".equals(key)) return this.enabled ? 1.0 : 0.0;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    @Override public int getInt(String key, int defaultValue) { return (int) (long) getDouble(key, defaultValue); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) { }
    @Override public void onEnable() { this.enabled = true; }
    @Override public void onDisable() { this.enabled = false; }
    @Override public void onUpdate(Minecraft client) { }

    @Override
    public void render(HudContext context, Minecraft client, DeltaTracker deltaTracker) {
        if (!this.enabled) return;

        boolean forward = false;
        boolean left = false;
        boolean backward = false;
        boolean right = false;
        boolean lmb = false;
        boolean rmb = false;
        boolean space = false;

        if (client.player != null) {
            // Player input follows the movement bindings, while the GLFW fallback below always
            // polls the same physical keys.
            Input keys = client.player.input.keyPresses;
            forward = keys.forward();
            left = keys.left();
            backward = keys.backward();
            right = keys.right();
            space = keys.jump();
            lmb = client.mouseHandler.isLeftPressed();
            rmb = client.mouseHandler.isRightPressed();
        } else if (client.getWindow() != null) {
            long win = client.getWindow().handle();
            forward = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_W) == GLFW.GLFW_PRESS;
            left = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_A) == GLFW.GLFW_PRESS;
            backward = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_S) == GLFW.GLFW_PRESS;
            right = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_D) == GLFW.GLFW_PRESS;
            space = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_SPACE) == GLFW.GLFW_PRESS;
        }

        // Each render moves the level 45% of the way to its target: holding a key from 0 gives
        // 0.45, 0.6975, then about 0.833. The step happens per frame, so the speed follows the
        // frame rate.
        wAnim += ((forward ? 1.0f : 0.0f) - wAnim) * 0.45f;
        aAnim += ((left ? 1.0f : 0.0f) - aAnim) * 0.45f;
        sAnim += ((backward ? 1.0f : 0.0f) - sAnim) * 0.45f;
        dAnim += ((right ? 1.0f : 0.0f) - dAnim) * 0.45f;
        lmbAnim += ((lmb ? 1.0f : 0.0f) - lmbAnim) * 0.45f;
        rmbAnim += ((rmb ? 1.0f : 0.0f) - rmbAnim) * 0.45f;
        spaceAnim += ((space ? 1.0f : 0.0f) - spaceAnim) * 0.45f;

        // 22-pixel keys with 1-pixel gaps: columns at 0, 23 and 46 give a row 68 wide.
        context.drawKey("W", 23, 0, 22, 22, wAnim);
        context.drawKey("A", 0, 23, 22, 22, aAnim);
        context.drawKey("S", 23, 23, 22, 22, sAnim);
        context.drawKey("D", 46, 23, 22, 22, dAnim);

        // 46 is the top of the third row: the second key row starts at 23 and is 22 tall, plus a
        // 1-pixel gap.
        float curY = 46;
        boolean showMouse = this.getBoolean("showMouse", true);
        if (showMouse) {
            // Two 33-wide buttons with RMB at 35 also span 68; the 19-pixel step after them is
            // their height of 18 plus a 1-pixel gap.
            context.drawKey("LMB", 0, curY, 33, 18, lmbAnim);
            context.drawKey("RMB", 35, curY, 33, 18, rmbAnim);
            curY += 19;
        }

        boolean showSpace = this.getBoolean("showSpace", true);
        if (showSpace) {
            // The bar spans the full 68-pixel width and moves up to 46 when the mouse row is
            // hidden.
            context.drawKey("——", 0, curY, 68, 12, spaceAnim);
        }
    }
}
