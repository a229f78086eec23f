/*
 * Keeps per-instance animation state and supplies stateless drawing helpers for the client's
 * custom screens. beginFrame measures the time since the previous frame, and animate uses that
 * time step to ease each string-keyed value toward 0 or 1. Call beginFrame once per frame before
 * any animate or button call, or the easing reuses a stale step. Shape, text and icon drawing is
 * passed to SeaRaster, and button combines the hover test, the eased value and colour mixing into
 * one widget.
 */
package dev.welvoria.client.ui;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class SeaWidgets {
    public static final int WHITE = 0xFFECECF1, MUTED = 0xFF9697A5, ACCENT = 0xFF1677FF;
    /**
     * animations maps a widget id to its eased progress between 0 and 1, and its entries are never
     * removed; lastTime of 0 marks that no frame has been timed yet, so the first step falls back
     * to 1/60 s.
     */
    private final Map<String, Float> animations = new HashMap<>(); private long lastTime; private float frameDelta = 0.016666668f;

    public void beginFrame() {
        long now = System.nanoTime();
        // Later steps are clamped to the range 0 to 0.1 s, so a 0.5 s stall advances animations by
        // only 0.1 s, and a clock that reads earlier gives 0.
        frameDelta = lastTime == 0L ? 0.016666668f : Math.min(.1f, Math.max(0f, (now - lastTime) / 1_000_000_000f));
        lastTime = now;
        SeaRaster.beginFrame();
    }

    public float deltaSeconds() { return frameDelta; }
    /**
     * Nothing is masked, so each channel must already be 0 to 255 or it spills into the
     * neighbouring byte.
     */
    public static int rgba(int r, int g, int b, int a) { return (a << 24) | (r << 16) | (g << 8) | b; }
    // Blends the two colours channel by channel, including alpha.
    public static int mix(int c1, int c2, float t) { t = Math.max(0f, Math.min(1f, t)); int out = 0; for (int s = 0; s < 32; s += 8) { float a = (c1 >>> s) & 0xff, b = (c2 >>> s) & 0xff; out |= (Math.round(a + (b - a) * t) << s); } return out; }
    /**
     * An unseen id starts at its target, so nothing fades in on first sight; after that each call
     * closes the fraction 1 - exp(-14 * dt) of the gap, about 0.208 at dt = 1/60, so the value
     * approaches the target without reaching it.
     */
    public float animate(String id, boolean target) { float value = animations.getOrDefault(id, target ? 1f : 0f); value += ((target ? 1f : 0f) - value) * (1f - (float) Math.exp(-14f * frameDelta)); animations.put(id, value); return value; }
    /**
     * Right and bottom edges are excluded, so two widgets that share an edge are never both
     * hovered.
     */
    public static boolean isHovered(float x, float y, float w, float h, double pointerX, double pointerY) { return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h; }

    public static void rect(GuiGraphicsExtractor ctx, float x, float y, float w, float h, int color, float radius) {
        // Square corners use an integer fill widened outward with floor and ceil, so x = 1.5 and w
        // = 2 fill columns 1 to 4.
        if (radius <= 0) ctx.fill((int) Math.floor(x), (int) Math.floor(y), (int) Math.ceil(x + w), (int) Math.ceil(y + h), color);
        else SeaRaster.rounded(ctx, x, y, w, h, radius, color, false);
    }
    public static void border(GuiGraphicsExtractor ctx, float x, float y, float w, float h, int color, float radius) { SeaRaster.rounded(ctx, x, y, w, h, radius, color, true); }
    public static void text(GuiGraphicsExtractor ctx, String value, float x, float y, float scale, int color) { SeaRaster.text(ctx, value, x, y, scale, color); }
    public static float textWidth(String value) { return SeaRaster.textWidth(value, 8f); }
    public static void centeredText(GuiGraphicsExtractor ctx, String value, float cx, float y, float scale, int color) { SeaRaster.text(ctx, value, cx - SeaRaster.textWidth(value, scale) / 2f, y, scale, color); }
    /**
     * The Font and the shadow flag are unused; text is drawn at scale 8, one pixel higher than
     * asked.
     */
    public static void drawString(GuiGraphicsExtractor ctx, Font ignored, String value, float x, float y, int color, boolean ignoredShadow) { SeaRaster.text(ctx, value, x, y - 1f, 8f, color); }
    public static void drawCenteredString(GuiGraphicsExtractor ctx, Font ignored, String value, float cx, float y, int color) { SeaRaster.text(ctx, value, cx - textWidth(value) / 2f, y - 1f, 8f, color); }

    public boolean button(GuiGraphicsExtractor ctx, Font ignored, String id, String label, float x, float y, float w, float h, double pointerX, double pointerY, int base, int hover, int border) {
        // The id keys the hover fade, so buttons that share an id share one fade value; the return
        // value reports hovering, not a click.
        boolean over = isHovered(x, y, w, h, pointerX, pointerY); float a = animate(id, over);
        // The radius is a quarter of the height capped at 3, so h = 20 gives 3 and h = 8 gives 2.
        rect(ctx, x, y, w, h, mix(base, hover, a), Math.min(3f, h / 4f));
        // Even at full hover the border moves only 35% of the way toward ACCENT.
        border(ctx, x, y, w, h, mix(border, ACCENT, a * .35f), Math.min(3f, h / 4f));
        SeaRaster.text(ctx, label, x + (w - textWidth(label)) / 2f, y + (h - 10f) / 2f, 8f, WHITE);
        return over;
    }

    public static void seaMark(GuiGraphicsExtractor ctx, float cx, float cy, float radius) { SeaRaster.icon(ctx, "sea", cx, cy, radius * 2f, WHITE, true); }
    public static void heart(GuiGraphicsExtractor ctx, float cx, float cy, float radius, boolean favorite, int color) { SeaRaster.icon(ctx, "heart", cx, cy, radius * 2.7f, color, favorite); }
    public static void gear(GuiGraphicsExtractor ctx, float cx, float cy, float radius, int color) { SeaRaster.icon(ctx, "gear", cx, cy, radius * 3f, color, false); }
    public static void moduleIcon(GuiGraphicsExtractor ctx, String id, String category, float cx, float cy, int color) {
        // The last dot-separated segment is used; an id with no dot gives an index of -1 + 1 = 0,
        // so the whole id is used.
        String name = id.substring(id.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        // The first matching substring wins, so a name containing both "armor" and "ping" gets the
        // armor icon; any other name falls back by category.
        String kind = name.contains("armor") ? "armor" : name.contains("key") ? "keys" : name.contains("cps") ? "mouse" : name.contains("crosshair") ? "crosshair" : name.contains("clock") ? "clock" : name.contains("ping") ? "signal" : category.equals("COSMETICS") ? "sparkles" : "monitor";
        SeaRaster.icon(ctx, kind, cx, cy, 25f, color, false);
    }
}
