/*
 * Holds shared packed ARGB color constants and integer-pixel drawing helpers. roundedRect builds
 * its shape from two overlapping fills, and panel stacks two of those to form a border. alpha and
 * blend work channel by channel on packed colors.
 */
package dev.welvoria.client.ui;

import dev.welvoria.client.module.ModuleCategory;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public final class SeaTheme {
    /**
     * Colors are 0xAARRGGBB. BACKGROUND and OVERLAY are partly transparent and the others are
     * opaque.
     */
    public static final int BACKGROUND = 0xF2080E19;
    public static final int OVERLAY = 0x99080E19;
    public static final int PANEL = 0xFF101B2D;
    public static final int PANEL_RAISED = 0xFF16233A;
    public static final int PANEL_HOVER = 0xFF1A2A44;
    public static final int BORDER = 0xFF20334D;
    public static final int BORDER_SOFT = 0xFF19293F;
    public static final int PRIMARY = 0xFF1677FF;
    public static final int LIGHT_BLUE = 0xFF43A5FF;
    public static final int TEXT = 0xFFFFFFFF;
    public static final int MUTED = 0xFF9BB1CE;
    public static final int MUTED_DIM = 0xFF6F88A8;
    public static final int TRACK = 0xFF1A2A44;
    public static final int SUCCESS = 0xFF35D07F;
    public static final int DANGER = 0xFFFF5C7A;
    public static final int[] ACCENTS = { 0xFF43A5FF, 0xFF7EB8FF, 0xFF9BB1CE, 0xFF4FD1C5, 0xFFF5B544, 0xFFFF7A9A };

    private SeaTheme() { }

    /**
     * Fills a narrower full-height band and a shorter full-width band, which leaves square r × r
     * notches at the corners rather than curves. The radius is clamped to half the shorter side
     * using integer division, and r ≤ 0 fills the plain rectangle.
     */
    public static void roundedRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int color) {
        if (width <= 0 || height <= 0) return;
        int r = Math.min(radius, Math.min(width / 2, height / 2));
        if (r <= 0) {
            graphics.fill(x, y, x + width, y + height, color);
            return;
        }
        graphics.fill(x + r, y, x + width - r, y + height, color);
        graphics.fill(x, y + r, x + width, y + height - r, color);
    }

    /**
     * Draws a border shape one pixel larger on every side with radius + 1, then the fill on top,
     * so a one-pixel ring of border color shows.
     */
    public static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int fill, int border) {
        roundedRect(graphics, x - 1, y - 1, width + 2, height + 2, radius + 1, border);
        roundedRect(graphics, x, y, width, height, radius, fill);
    }

    /**
     * This switch expression must cover every category, so adding a category without a case does
     * not compile.
     */
    public static int accent(ModuleCategory category) {
        return switch (category) {
            case HUD -> 0xFF43A5FF;
            case VISUAL -> 0xFF8FB8FF;
            case PVP -> 0xFF4FD1C5;
            case PERFORMANCE -> 0xFF7EA6FF;
            case COSMETICS -> 0xFF9BB1CE;
            case MISC -> 0xFFB4C7DE;
        };
    }

    /**
     * Replaces the alpha byte and keeps the RGB bits, using only the low 8 bits of alpha. For
     * example, alpha(0xFF1677FF, 0x80) gives 0x801677FF.
     */
    public static int alpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * Interpolates each channel linearly with amount clamped to 0..1, truncating results toward
     * zero. Example: alpha going from 0x00 to 0xFF at 0.5 gives 127.5, which becomes 127.
     */
    public static int blend(int from, int to, float amount) {
        float clamped = Math.max(0F, Math.min(1F, amount));
        int alpha = (int) ((from >> 24 & 0xFF) + ((to >> 24 & 0xFF) - (from >> 24 & 0xFF)) * clamped);
        int r = (int) ((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * clamped);
        int g = (int) ((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * clamped);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * clamped);
        return alpha << 24 | r << 16 | g << 8 | b;
    }
}
