/*
 * Draws a scaled, centred settings panel for one module and edits its stored values in place. Each
 * frame, extractRenderState rebuilds the list of clickable Hit areas while drawing rows for
 * colours, booleans, enums, actions and numeric sliders. The mouse handlers then test clicks
 * against the areas from the last frame drawn. Sliders and the colour picker share the dragKey and
 * pickerDrag state with mouseDragged and mouseReleased. Colours are edited in HSB and written back
 * as packed ARGB ints, and most edits end with WelvoriaClient.saveConfig so changes persist
 * whichever way the screen is left.
 */
package dev.welvoria.client.ui;

import com.mojang.blaze3d.platform.InputConstants;

import dev.welvoria.client.WelvoriaClient;
import dev.welvoria.client.hud.HudManager;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.ModuleSetting;
import dev.welvoria.client.module.modules.ScoreboardModule;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ModuleSettingsScreen extends Screen {
    private final Screen parent;
    private final dev.welvoria.client.module.Module module;
    /**
     * Keeps per-frame widget state such as hover animation and frame timing, which is why
     * beginFrame must run at the start of every render.
     */
    private final SeaWidgets widgets = new SeaWidgets();
    /**
     * scroll is the eased, displayed list offset and target is where it is heading; both are in
     * panel units, where each row is 22 high.
     */
    private float scroll;
    private float target;
    /**
     * While true, the next key press is taken as the module's new keybind instead of being handled
     * normally.
     */
    private boolean capturing;
    /**
     * Key of the setting whose colour picker is open; while it is non-null the picker is modal for
     * clicks, scrolling and Escape.
     */
    private String colorKey;
    /**
     * Key of the slider being dragged, set by that slider's Hit and cleared on mouse release.
     */
    private String dragKey;
    private int pickerDrag; // 1=saturation/brightness, 2=hue, 3=alpha
    /**
     * HSB and alpha of the colour being edited, each kept in the 0..1 range so they map straight
     * onto the picker's marker positions.
     */
    private float hue;
    private float saturation;
    private float brightness;
    private float alpha;

    /**
     * Clickable rectangle in unscaled panel coordinates, paired with the action to run when it is
     * clicked.
     */
    private record Hit(float x, float y, float w, float h, Runnable action) {}
    /**
     * Cleared and refilled on every render, so clicks are always matched against the layout of the
     * most recent frame.
     */
    private final List<Hit> hits = new ArrayList<>();

    public ModuleSettingsScreen(Screen parent, dev.welvoria.client.module.Module module) {
        super(Component.literal(module.name() + " Settings"));
        this.parent = parent;
        this.module = module;
    }

    @Override public boolean isPauseScreen() { return false; }
    @Override public void onClose() { WelvoriaClient.saveConfig(); minecraft.gui.setScreen(parent); }
    @Override public void removed() { WelvoriaClient.saveConfig(); }

    /**
     * The 460x300 panel needs about 490x330 of room; the scale fits it to the window, caps it at
     * 1.30 and multiplies by 0.80. For example, a 980x660 window gives min(2, 2) = 2, which is
     * capped to 1.30 and becomes a scale of 1.04.
     */
    private float scale() { return 0.80F * Math.min(1.30F, Math.min(width / 490F, height / 330F)); }
    /**
     * Centres the 460-wide panel in scaled space: a 980-wide window at scale 1.04 gives (942.3 -
     * 460) / 2, which is about 241.
     */
    private float panelX() { return (width / scale() - 460F) / 2F; }
    private float panelY() { return (height / scale() - 300F) / 2F; }

    /**
     * For a ScoreboardModule, a key ending in Speed or Type is shown only while the boolean named
     * by its prefix plus Chroma is true, so a key fooSpeed depends on fooChroma. All other
     * settings are always listed.
     */
    private List<ModuleSetting> visibleSettings() {
        return module.getSettings().stream().filter(s -> {
            String key = s.getKey();
            if (module instanceof ScoreboardModule && key.endsWith("Speed"))
                return module.getBoolean(key.substring(0, key.length() - 5) + "Chroma", false);
            if (module instanceof ScoreboardModule && key.endsWith("Type"))
                return module.getBoolean(key.substring(0, key.length() - 4) + "Chroma", false);
            return true;
        }).toList();
    }

    /**
     * Draws a styled button and registers its area so that mouseClicked can run the action.
     */
    private void button(GuiGraphicsExtractor g, String id, String label, float x, float y, float w, float h, double mx, double my, Runnable action) {
        widgets.button(g, font, id, label, x, y, w, h, mx, my, 0xFF20212B, 0xFF30333E, 0x383F414B);
        hits.add(new Hit(x, y, w, h, action));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        widgets.beginFrame();
        hits.clear();
        // The dim backdrop is drawn before the pose is scaled, so it covers the whole window in
        // real pixels.
        g.fill(0, 0, width, height, 0xA0000000);
        float s = scale();
        float x = panelX();
        float y = panelY();
        // The mouse is divided by the scale so that hover tests and hit areas share the panel's
        // coordinate space.
        double mx = mouseX / s;
        double my = mouseY / s;
        g.pose().pushMatrix();
        g.pose().scale(s, s);
        SeaWidgets.rect(g, x, y, 460, 300, 0xFA111219, 7);
        SeaWidgets.border(g, x, y, 460, 300, 0x50414450, 7);
        button(g, "back", "<", x + 10, y + 10, 22, 20, mx, my, this::onClose);
        SeaWidgets.text(g, module.name().toUpperCase(java.util.Locale.ROOT), x + 43, y + 13, 10, 0xFFECECF1);
        if (module.getValues().containsKey("x") && module.getValues().containsKey("y"))
            button(g, "move", "Move", x + 306, y + 10, 44, 20, mx, my, () -> minecraft.gui.setScreen(new HudEditorScreen(this, module)));
        // The label shows the current state, but a locked module is never toggled; the config is
        // saved either way.
        button(g, "enabled", module.isEnabled() ? "Enabled" : "Disabled", x + 360, y + 10, 89, 20, mx, my, () -> { if (module.isUnlocked()) module.toggle(); WelvoriaClient.saveConfig(); });
        SeaWidgets.text(g, "Appearance and behavior", x + 12, y + 37, 7, 0xFF9697A5);
        // A locked module shows only the header and a notice. The early return still pops the
        // matrix so the push at the start stays balanced.
        if (!module.isUnlocked()) {
            SeaWidgets.text(g, "This cosmetic is locked.", x + 17, y + 64, 8, 0xFF9697A5);
            g.pose().popMatrix();
            return;
        }
        List<ModuleSetting> settings = visibleSettings();
        float top = y + 54;
        float viewHeight = 204;
        // Clamps the scroll target to the range from 0 to the content height minus the 204-unit
        // view. Twelve settings take 264 units, so the largest scroll is 60; a list that fits is
        // held at 0.
        target = Math.max(0, Math.min(target, Math.max(0, settings.size() * 22 - viewHeight)));
        // Eases scroll toward target at a rate tied to elapsed time, not to frames. At about 60
        // fps, dt is roughly 0.0167, so the gap shrinks by 1 - e^-0.267, which is about 23% per
        // frame.
        scroll += (target - scroll) * (1F - (float) Math.exp(-16F * widgets.deltaSeconds()));
        g.enableScissor((int) (x + 8), (int) top, (int) (x + 452), (int) (top + viewHeight));
        for (int i = 0; i < settings.size(); i++) {
            ModuleSetting setting = settings.get(i);
            String key = setting.getKey();
            // Row position follows from the index and the eased scroll. Rows wholly outside the
            // view are skipped and add no hit areas.
            float ry = top + i * 22 - scroll;
            if (ry + 22 < top || ry > top + viewHeight) continue;
            SeaWidgets.rect(g, x + 10, ry, 440, 20, (i % 2 == 0) ? 0x302E303A : 0x00111119, 3);
            SeaWidgets.text(g, setting.getLabel(), x + 17, ry + 4, 8, 0xFFECECF1);
            if (isColor(key)) {
                // For a ScoreboardModule the swatch shows board.color, while the label always
                // shows the stored ARGB value.
                int color = module instanceof ScoreboardModule board ? board.color(key, 0) : colorValue(key);
                SeaWidgets.rect(g, x + 273, ry + 3, 15, 14, 0xFFB2B2B2, 2);
                SeaWidgets.rect(g, x + 274, ry + 4, 13, 12, color, 1);
                button(g, key, String.format("#%08X", colorValue(key)), x + 296, ry + 1, 142, 18, mx, my, () -> openColor(key));
            } else if (setting.getType() == ModuleSetting.SettingType.BOOLEAN) {
                boolean value = module.getBoolean(key, false);
                SeaWidgets.rect(g, x + 383, ry + 3, 53, 14, value ? 0xFF1E703E : 0xFF393A44, 7);
                SeaWidgets.rect(g, x + 385 + (value ? 37 : 0), ry + 5, 10, 10, 0xFFECECF1, 5);
                SeaWidgets.text(g, value ? "ON" : "OFF", x + (value ? 393 : 402), ry + 3, 7, 0xFFECECF1);
                // The toggle's hit area covers the whole 168-wide right side of the row, not only
                // the switch. It flips the value read when the frame was drawn.
                hits.add(new Hit(x + 270, ry, 168, 20, () -> { module.setSetting(key, !value); WelvoriaClient.saveConfig(); }));
            } else if (setting.getType() == ModuleSetting.SettingType.ENUM) {
                String value = module.getString(key, "");
                button(g, key, "<  " + value + "  >", x + 274, ry + 1, 164, 18, mx, my, () -> {
                    List<String> options = setting.getEnumValues();
                    // Cycles to the next option and wraps at the end. A stored value that is not
                    // among the options gives an indexOf of -1, so the cycle lands on the first
                    // option.
                    module.setSetting(key, options.get((options.indexOf(value) + 1) % options.size()));
                    WelvoriaClient.saveConfig();
                });
            } else if (setting.getType() == ModuleSetting.SettingType.ACTION) {
                button(g, key, "Open", x + 274, ry + 1, 164, 18, mx, my, () -> { module.setSetting(key, "Open"); WelvoriaClient.saveConfig(); });
            } else {
                float min = min(key);
                float max = max(key);
                float value = (float) module.getDouble(key, min);
                // These three keys use fractional steps, so they show two decimals; every other
                // number is rounded to an integer.
                String display = key.equals("scale") || key.equals("borderThickness") || key.equals("particleDensity")
                        ? String.format(java.util.Locale.ROOT, "%.2f", value) : String.valueOf(Math.round(value));
                SeaWidgets.text(g, display, x + 232, ry + 5, 7, 0xFF9697A5);
                SeaWidgets.rect(g, x + 282, ry + 9, 153, 3, 0xFF30323C, 1.5F);
                // Fraction of the 153-wide track to fill. With min 0, max 100 and value 25, t is
                // 0.25, the fill is 38.25 wide, and the 9-wide knob is centred on the end of the
                // fill.
                float t = Math.max(0, Math.min(1, (value - min) / (max - min)));
                SeaWidgets.rect(g, x + 282, ry + 9, 153 * t, 3, 0xFF18C768, 1.5F);
                SeaWidgets.rect(g, x + 278 + 153 * t, ry + 6, 9, 9, 0xFFECECF1, 4.5F);
                // Setting dragKey lets mouseDragged keep updating this slider. The first value
                // uses the mouse x captured when this frame was drawn.
                hits.add(new Hit(x + 276, ry, 166, 20, () -> { dragKey = key; setSlider(key, (float) mx); }));
            }
        }
        g.disableScissor();
        if (settings.size() * 22 > viewHeight) {
            // The thumb length is the visible share of the track, with a minimum of 18: twelve
            // rows give 204 * 204 / 264, which is about 157.6.
            float thumb = Math.max(18, viewHeight * viewHeight / (settings.size() * 22));
            SeaWidgets.rect(g, x + 451, top, 2, viewHeight, 0xFF252730, 1);
            // The thumb offset is scroll as a share of the maximum scroll, spread over the free
            // track. Math.max(1, ...) keeps the divisor above zero.
            SeaWidgets.rect(g, x + 451, top + (viewHeight - thumb) * scroll / Math.max(1, settings.size() * 22 - viewHeight), 2, thumb, 0xFF727584, 1);
        }
        KeyMapping binding = ModuleManager.getInstance().getKeybind(module);
        // Shows NONE when there is no binding or when it is unbound.
        String key = binding != null && !binding.isUnbound() ? binding.getTranslatedKeyMessage().getString() : "NONE";
        SeaWidgets.text(g, module instanceof ScoreboardModule ? "Toggle Scoreboard" : "Module Keybind", x + 13, y + 271, 8, 0xFFECECF1);
        button(g, "keybind", capturing ? "Press a key..." : key, x + 270, y + 267, 168, 20, mx, my, () -> capturing = true);
        // The picker is drawn after everything else so that it sits on top of the list and the
        // keybind row.
        if (colorKey != null) drawPicker(g, x + 80, y + 65, mx, my);
        g.pose().popMatrix();
    }

    private boolean isColor(String key) {
        return key.equals("color") || key.equals("hitColor") || key.endsWith("Color");
    }

    /**
     * Colours are stored as decimal strings of a long, and the cast keeps the low 32 bits:
     * 4294967295 becomes -1, which is 0xFFFFFFFF. A string that fails to parse also yields -1.
     */
    private int colorValue(String key) {
        try { return (int) Long.parseLong(module.getString(key, "-1")); } catch (NumberFormatException e) { return -1; }
    }

    /**
     * Lower slider bounds by key; keys ending in Speed start at 1, and anything not listed starts
     * at 0.
     */
    private float min(String key) {
        return switch (key) {
            case "fpsLimit" -> 30;
            case "size" -> 1;
            case "renderDistance", "simulationDistance" -> 2;
            case "scale" -> 0.5F;
            case "borderThickness" -> 0.25F;
            default -> key.endsWith("Speed") ? 1 : 0;
        };
    }

    /**
     * The default upper bound is the larger of 100 and the current value, so a stored value above
     * 100 stays inside the track. The x and y bounds follow the GUI-scaled window size.
     */
    private float max(String key) {
        return switch (key) {
            case "fpsLimit" -> 1000;
            case "size" -> 32;
            case "renderDistance", "simulationDistance" -> 32;
            case "entityDistance" -> 256;
            case "particleDensity" -> 1;
            case "scale" -> 3;
            case "borderThickness", "mipmaps" -> 4;
            case "x" -> minecraft.getWindow().getGuiScaledWidth();
            case "y" -> minecraft.getWindow().getGuiScaledHeight();
            default -> Math.max(100, (float) module.getDouble(key, 100));
        };
    }

    private void setSlider(String key, float mx) {
        // Moving a scoreboard by slider turns off lockVanillaPosition so the new coordinates take
        // effect.
        if (module instanceof ScoreboardModule && (key.equals("x") || key.equals("y")))
            module.setSetting("lockVanillaPosition", false);
        // Maps the mouse onto the 153-wide track, which starts 282 units into the panel, and
        // clamps the result to 0..1.
        float t = Math.max(0, Math.min(1, (mx - panelX() - 282) / 153));
        float upper = key.equals("particleDensity") ? 1 : max(key);
        float value = min(key) + t * (upper - min(key));
        float step = key.equals("scale") || key.equals("particleDensity") ? 0.05F : key.equals("borderThickness") ? 0.25F : 1;
        // Snaps to the key's step: scale 1.234 becomes round(24.68) = 25 steps of 0.05, which is
        // 1.25. The HUD is then invalidated so it redraws with the new value.
        module.setSetting(key, Math.round(value / step) * step);
        HudManager.getInstance().invalidate();
    }

    private void openColor(String key) {
        colorKey = key;
        int color = colorValue(key);
        // Splits the packed ARGB into RGB channels for the HSB conversion; the unsigned shift
        // below keeps alpha in 0..255 even when the int is negative.
        float[] hsv = Color.RGBtoHSB((color >> 16) & 255, (color >> 8) & 255, color & 255, null);
        hue = hsv[0];
        saturation = hsv[1];
        brightness = hsv[2];
        alpha = (color >>> 24) / 255F;
    }

    private void drawPicker(GuiGraphicsExtractor g, float x, float y, double mx, double my) {
        // The picker geometry at x+12, x+174 and x+198, each 85 high, must stay in step with
        // picker, updatePicker and the Done test in mouseClicked, which repeat these offsets.
        SeaWidgets.rect(g, x - 3, y - 3, 306, 169, 0xA0000000, 8);
        SeaWidgets.rect(g, x, y, 300, 163, 0xFF1B1D26, 6);
        SeaWidgets.border(g, x, y, 300, 163, 0xFF424550, 6);
        // The title comes from the full settings list, not only the visible ones, and falls back
        // to Color.
        String title = module.getSettings().stream().filter(s -> s.getKey().equals(colorKey)).map(ModuleSetting::getLabel).findFirst().orElse("Color");
        SeaWidgets.text(g, title, x + 12, y + 10, 8, 0xFFECECF1);
        // Each of the 150 columns shades from the current hue at that column's saturation, with
        // brightness 1 at the top, down to black at the bottom.
        for (int i = 0; i < 150; i++)
            g.fillGradient((int) x + 12 + i, (int) y + 34, (int) x + 13 + i, (int) y + 119,
                0xFF000000 | Color.HSBtoRGB(hue, i / 149F, 1) & 0xFFFFFF, 0xFF000000);
        for (int i = 0; i < 85; i++) {
            g.fill((int) x + 174, (int) y + 34 + i, (int) x + 185, (int) y + 35 + i, Color.HSBtoRGB(i / 84F, 1, 1));
            // Alpha falls from 255 at the top to 0 at the bottom, drawn over a grey backing so
            // that transparency can be seen.
            int a = Math.round((1 - i / 84F) * 255);
            g.fill((int) x + 198, (int) y + 34 + i, (int) x + 209, (int) y + 35 + i, 0xFF85858B);
            g.fill((int) x + 198, (int) y + 34 + i, (int) x + 209, (int) y + 35 + i, (a << 24) | (Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF));
        }
        SeaWidgets.border(g, x + 10 + saturation * 149, y + 32 + (1 - brightness) * 84, 4, 4, 0xFFECECF1, 2);
        SeaWidgets.rect(g, x + 172, y + 33 + hue * 84, 15, 2, 0xFFECECF1, 1);
        SeaWidgets.rect(g, x + 196, y + 33 + (1 - alpha) * 84, 15, 2, 0xFFECECF1, 1);
        SeaWidgets.rect(g, x + 226, y + 34, 60, 50, 0xFF64646B, 4);
        SeaWidgets.rect(g, x + 226, y + 34, 60, 50, colorValue(colorKey), 4);
        SeaWidgets.text(g, String.format("#%08X", colorValue(colorKey)), x + 224, y + 92, 6.5F, 0xFFECECF1);
        SeaWidgets.text(g, "Color", x + 12, y + 124, 6, 0xFF9697A5);
        SeaWidgets.text(g, "Hue", x + 171, y + 124, 6, 0xFF9697A5);
        SeaWidgets.text(g, "Alpha", x + 194, y + 124, 6, 0xFF9697A5);
        SeaWidgets.text(g, "Drag to choose color and opacity", x + 12, y + 144, 7, 0xFF9697A5);
        button(g, "doneColor", "Done", x + 224, y + 138, 62, 18, mx, my, () -> { colorKey = null; WelvoriaClient.saveConfig(); });
    }

    private boolean picker(float mx, float my) {
        float x = panelX() + 80, y = panelY() + 65;
        // Picks which control a press starts dragging: 1 is the saturation/brightness square, 2 is
        // hue and 3 is alpha. It returns false when the press is on none of them.
        if (SeaWidgets.isHovered(x + 12, y + 34, 150, 85, mx, my)) pickerDrag = 1;
        else if (SeaWidgets.isHovered(x + 174, y + 34, 11, 85, mx, my)) pickerDrag = 2;
        else if (SeaWidgets.isHovered(x + 198, y + 34, 11, 85, mx, my)) pickerDrag = 3;
        else return false;
        updatePicker(mx, my);
        return true;
    }

    private void updatePicker(float mx, float my) {
        float x = panelX() + 80, y = panelY() + 65;
        // Vertical position as 0..1 over the 84-unit height; brightness and alpha use 1 - v, so
        // the top of each control is the full value.
        float v = Math.max(0, Math.min(1, (my - y - 34) / 84));
        if (pickerDrag == 1) {
            saturation = Math.max(0, Math.min(1, (mx - x - 12) / 149));
            brightness = 1 - v;
        }
        if (pickerDrag == 2) hue = v;
        if (pickerDrag == 3) alpha = 1 - v;
        // Packs the colour as ARGB: alpha 0.5 gives round(127.5) = 128, which is shifted into the
        // top byte, and the RGB comes from HSB. The value is written on every drag step.
        module.setSetting(colorKey, (Math.round(alpha * 255) << 24) | (Color.HSBtoRGB(hue, saturation, brightness) & 0xFFFFFF));
        HudManager.getInstance().invalidate();
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        float mx = (float) (event.x() / scale());
        float my = (float) (event.y() / scale());
        // Clicks with buttons other than the left are consumed and ignored.
        if (event.button() != 0) return true;
        // While the picker is open it takes every click: a press on a control starts a drag, Done
        // closes it, and all other clicks do nothing.
        if (colorKey != null) {
            if (picker(mx, my)) return true;
            float px = panelX() + 80, py = panelY() + 65;
            if (SeaWidgets.isHovered(px + 224, py + 138, 62, 18, mx, my)) { colorKey = null; WelvoriaClient.saveConfig(); }
            return true;
        }
        float top = panelY() + 54;
        // Walks backwards so that an area registered later, and therefore drawn on top, wins over
        // one beneath it.
        for (int i = hits.size() - 1; i >= 0; i--) {
            Hit hit = hits.get(i);
            // Areas in the scrolling row band are ignored when the click falls above or below the
            // view. This stops rows that are partly hidden by the scissor from reacting.
            if (hit.y() >= top - 22 && hit.y() < top + 204 && (my < top || my > top + 204)) continue;
            if (SeaWidgets.isHovered(hit.x(), hit.y(), hit.w(), hit.h(), mx, my)) { hit.action().run(); return true; }
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        float mx = (float) (event.x() / scale());
        float my = (float) (event.y() / scale());
        // A picker drag takes priority over a slider drag.
        if (colorKey != null && pickerDrag != 0) updatePicker(mx, my);
        else if (dragKey != null) setSlider(dragKey, mx);
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Every release ends any drag and saves, even when nothing was being dragged.
        dragKey = null;
        pickerDrag = 0;
        WelvoriaClient.saveConfig();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        // Each wheel notch moves the target by 35 units and is ignored while the picker is open;
        // clamping happens on the next render.
        if (colorKey == null) target = (float) (target - vertical * 35);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (capturing) {
            // Escape cancels without changing the binding. Delete and Backspace bind key code -1,
            // GLFW's unknown key, which clears the binding.
            if (!event.isEscape()) ModuleManager.getInstance().setKeybind(module, InputConstants.Type.KEYSYM.getOrCreate(event.key() == GLFW.GLFW_KEY_DELETE || event.key() == GLFW.GLFW_KEY_BACKSPACE ? GLFW.GLFW_KEY_UNKNOWN : event.key()));
            capturing = false;
            WelvoriaClient.saveConfig();
            return true;
        }
        // Right Shift closes every screen and returns straight to the game, not to the parent
        // screen.
        if (event.key() == GLFW.GLFW_KEY_RIGHT_SHIFT) { WelvoriaClient.saveConfig(); minecraft.gui.setScreen(null); return true; }
        if (event.isEscape()) {
            // Escape first closes an open picker and only closes the screen when no picker is
            // open.
            if (colorKey != null) { colorKey = null; WelvoriaClient.saveConfig(); } else onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
