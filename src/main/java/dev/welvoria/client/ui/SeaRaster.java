/*
 * Draws UI shapes, text and icons by painting each one with Java2D into an off-screen ARGB image
 * at four times its GUI size. The pixels are uploaded as a linearly filtered texture and blitted
 * scaled back down, which keeps edges antialiased. Every painted result is cached under a string
 * key built from the inputs that change its pixels. beginFrame must be called regularly to trim
 * the access-ordered caches, and it releases the textures it evicts. Rounded rectangles reuse one
 * small corner sprite per radius through nine-slice drawing, while text and icons are drawn as
 * single stretched sprites tinted by the caller's color.
 */
package dev.welvoria.client.ui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class SeaRaster {
    /**
     * Each sprite is painted at this multiple of its logical GUI size. graphics scales up by it,
     * and draw and rounded scale back down, so a 10-unit wide sprite becomes 40 pixels.
     */
    private static final int RESOLUTION = 4;
    /**
     * The third constructor argument true makes this map access-ordered, so iteration starts at
     * the least recently used entry, which beginFrame evicts first.
     */
    private static final Map<String, Sprite> CACHE = new LinkedHashMap<>(64, 0.75F, true);
    /**
     * Callers derive every other size from this font, so only its family and style carry through.
     */
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 32);
    /**
     * Uses antialiasing and fractional metrics to match the hints set in graphics, so measured
     * widths agree with what drawString paints.
     */
    private static final FontRenderContext FONT_CONTEXT = new FontRenderContext(null, true, true);
    /**
     * Measured widths keyed by "size:text". Like CACHE it is access-ordered and is trimmed in
     * beginFrame.
     */
    private static final Map<String, Float> WIDTHS = new LinkedHashMap<>(64, 0.75F, true);
    /**
     * Gives each uploaded texture a unique identifier path. It only ever increases, so paths are
     * not reused even after eviction.
     */
    private static int serial;

    /**
     * Holds the registered texture id and its size in pixels, which is RESOLUTION times the
     * logical size, rounded up.
     */
    private record Sprite(Identifier id, int width, int height) { }

    /**
     * Linear filtering blends pixels smoothly when sprites are scaled down, and clamp-to-edge
     * keeps border pixels from wrapping around to the opposite side.
     */
    private static final class SmoothTexture extends DynamicTexture {
        SmoothTexture(NativeImage image) {
            super(() -> "Sea smooth UI", image);
            this.sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        }
    }

    private SeaRaster() { }

    /**
     * Trims the caches to 512 widths and 384 sprites, least recently used first. Evicted sprites
     * also release their texture, while widths need no cleanup. The caches can grow past these
     * limits during a frame and are only cut back here.
     */
    public static void beginFrame() {
        while (WIDTHS.size() > 512) WIDTHS.remove(WIDTHS.keySet().iterator().next());
        while (CACHE.size() > 384) {
            Iterator<Map.Entry<String, Sprite>> first = CACHE.entrySet().iterator();
            Sprite sprite = first.next().getValue();
            // Removes through the iterator so the map is not modified outside it while iterating.
            first.remove();
            Minecraft.getInstance().getTextureManager().release(sprite.id());
        }
    }

    /**
     * Paints are done in logical GUI units because of the RESOLUTION scale. White is the default
     * color so that the tint passed to blit sets the final color. The caller must dispose the
     * returned context.
     */
    public static Graphics2D graphics(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.scale(RESOLUTION, RESOLUTION);
        g.setColor(java.awt.Color.WHITE);
        return g;
    }

    /**
     * On a cache miss, makes an image of ceil(size × RESOLUTION) pixels with at least 1 per side,
     * runs the painter, copies the pixels, registers a new texture and caches it. For example, w =
     * 10.3 gives ceil(41.2) = 42 pixels. On a cache hit the painter never runs, so the key must
     * capture every input that affects the pixels.
     */
    private static Sprite sprite(String key, float w, float h, Consumer<Graphics2D> painter) {
        Sprite cached = CACHE.get(key);
        if (cached != null) return cached;
        BufferedImage image = new BufferedImage(Math.max(1, (int) Math.ceil(w * RESOLUTION)), Math.max(1, (int) Math.ceil(h * RESOLUTION)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(image);
        painter.accept(g);
        g.dispose();
        NativeImage pixels = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                pixels.setPixel(x, y, image.getRGB(x, y));
            }
        }
        Identifier id = Identifier.fromNamespaceAndPath("welvoria", "smooth_ui/" + (serial++));
        Minecraft.getInstance().getTextureManager().register(id, new SmoothTexture(pixels));
        Sprite result = new Sprite(id, image.getWidth(), image.getHeight());
        CACHE.put(key, result);
        return result;
    }

    /**
     * Stretches the whole sprite to w × h by scaling the pose by target size over pixel size. For
     * example, a 42-pixel sprite drawn 10.5 wide uses a scale of 0.25. A fully transparent color,
     * or a zero or negative size, draws nothing.
     */
    private static void draw(GuiGraphicsExtractor g, Sprite sprite, float x, float y, float w, float h, int color) {
        if (color >>> 24 == 0 || w <= 0 || h <= 0) return;
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(w / sprite.width(), h / sprite.height());
        g.blit(RenderPipelines.GUI_TEXTURED, sprite.id(), 0, 0, 0, 0, sprite.width(), sprite.height(), sprite.width(), sprite.height(), color);
        g.pose().popMatrix();
    }

    /**
     * Clamps the radius to half the shorter side and to at least 0.5, then floors it to the
     * quarter-unit pixel grid with a minimum of 0.25. This lets nearby radii share one cached
     * sprite. Example: w = 20, h = 8 and radius 6 clamp to 4, while radius 2.3 floors to 2.25.
     */
    public static void rounded(GuiGraphicsExtractor g, float x, float y, float w, float h, float radius, int color, boolean outline) {
        if (w <= 0 || h <= 0 || color >>> 24 == 0) return;
        float r = Math.max(0.5F, Math.min(radius, Math.min(w, h) / 2F));
        r = Math.max(0.25F, (float) Math.floor(r * RESOLUTION) / RESOLUTION);
        // This copy exists because the painter lambda can only capture an effectively final
        // variable.
        float cr = r;
        // The sprite is one full rounded square with one unit of padding on every side. That
        // padding is why the corner slices are drawn starting at x - 1 and y - 1.
        float size = r * 2F + 4F;
        // The key holds only the floored radius and the outline flag, because size and color are
        // applied when blitting.
        Sprite sprite = sprite("shape:" + r + ":" + outline, size, size, canvas -> {
            // Outlines are inset half a unit so the stroke, which is centered on the path, stays
            // inside the padding.
            float inset = outline ? 0.5F : 0F;
            RoundRectangle2D.Float shape = new RoundRectangle2D.Float(1F + inset, 1F + inset, cr * 2F + 2F - inset * 2F, cr * 2F + 2F - inset * 2F, cr * 2F, cr * 2F);
            if (outline) {
                canvas.setStroke(new BasicStroke(0.65F));
                canvas.draw(shape);
            } else {
                canvas.fill(shape);
            }
        });
        // Nine-slice the small corner sprite so one texture serves every rectangle size with this radius.
        int corner = Math.round((r + 1F) * RESOLUTION);
        // Each corner slice covers the radius plus the padding unit. Example: r = 4 gives a
        // 12-unit sprite of 48 pixels and a corner of round(5 × 4) = 20, so middle = 8 pixels.
        int middle = sprite.width() - corner * 2;
        int[] source = { 0, corner, corner + middle };
        int[] sourceSize = { corner, middle, corner };
        // The left and top slices start one unit early to cover the padding, the middle slice
        // spans w - 2r, and the far corner starts r before the right or bottom edge.
        float[] dx = { x - 1F, x + r, x + w - r };
        float[] dy = { y - 1F, y + r, y + h - r };
        // The middle size is clamped to zero when the radius equals half a side, and that empty
        // slice is then skipped.
        float[] dw = { r + 1F, Math.max(0F, w - r * 2F), r + 1F };
        float[] dh = { r + 1F, Math.max(0F, h - r * 2F), r + 1F };
        for (int row = 0; row < 3; row++) for (int col = 0; col < 3; col++) {
            // Skips empty slices. For outlines it also skips the center piece, which lies inside
            // the stroked outline.
            if (dw[col] <= 0 || dh[row] <= 0 || (outline && row == 1 && col == 1)) continue;
            g.pose().pushMatrix();
            g.pose().translate(dx[col], dy[row]);
            // Each slice is scaled on its own, so corners keep their shape while the edges and
            // center stretch.
            g.pose().scale(dw[col] / sourceSize[col], dh[row] / sourceSize[row]);
            g.blit(RenderPipelines.GUI_TEXTURED, sprite.id(), 0, 0, source[col], source[row], sourceSize[col], sourceSize[row], sprite.width(), sprite.height(), color);
            g.pose().popMatrix();
        }
    }

    /**
     * Width in logical units comes from AWT font metrics, not the game's font renderer, and is
     * cached by "size:text". text uses the same value to size its sprite.
     */
    public static float textWidth(String text, float size) {
        return WIDTHS.computeIfAbsent(size + ":" + text, ignored -> (float) FONT.deriveFont(size).getStringBounds(text, FONT_CONTEXT).getWidth());
    }

    public static void text(GuiGraphicsExtractor g, String text, float x, float y, float size, int color) {
        // Null or empty text draws nothing and creates no texture.
        if (text == null || text.isEmpty()) return;
        // Adds one unit of padding on each side. The sprite is drawn at x - 1 and y - 1, so the
        // padding does not shift the text, and a baseline at 1 + ascent puts y at the top of the
        // text.
        float width = textWidth(text, size) + 2F;
        float height = size * 1.5F + 2F;
        // Each distinct pairing of size and string produces its own texture.
        Sprite sprite = sprite("text:" + size + ":" + text, width, height, canvas -> {
            canvas.setFont(FONT.deriveFont(size));
            canvas.drawString(text, 1, 1 + canvas.getFontMetrics().getAscent());
        });
        draw(g, sprite, x - 1F, y - 1F, width, height, color);
    }

    /**
     * Icons are always painted on a 40 × 40 logical canvas, which is 160 pixels, then scaled to
     * size and centered on cx, cy. Size and color are left out of the key because both are applied
     * at draw time.
     */
    public static void icon(GuiGraphicsExtractor g, String name, float cx, float cy, float size, int color, boolean filled) {
        Sprite sprite = sprite("icon:" + name + ":" + filled, 40F, 40F, canvas -> paintIcon(canvas, name, filled));
        draw(g, sprite, cx - size / 2F, cy - size / 2F, size, size, color);
    }

    /**
     * Blits a 64 × 64 region of the given texture, scaled to size and centered on cx, cy. A zero
     * or negative size draws nothing, but unlike draw, a transparent color is not skipped.
     */
    public static void image(GuiGraphicsExtractor g, Identifier texture, float cx, float cy, float size, int color) {
        if (size <= 0) return;
        g.pose().pushMatrix();
        g.pose().translate(cx - size / 2F, cy - size / 2F);
        g.pose().scale(size / 64F, size / 64F);
        g.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0, 0, 64, 64, 64, 64, color);
        g.pose().popMatrix();
    }

    /**
     * Paints in the 40-unit canvas space with a round-capped 2.2 stroke, in white unless a case
     * changes the color. The filled flag affects only the cases that test it. Unknown names fall
     * through to the default drawing.
     */
    static void paintIcon(Graphics2D canvas, String name, boolean filled) {
        canvas.setStroke(new BasicStroke(2.2F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        switch (name) {
            case "sea_outline" -> {
                Path2D p = new Path2D.Float();
                p.moveTo(5, 29); p.lineTo(5, 12); p.quadTo(5, 9, 8, 7); p.lineTo(17, 2); p.quadTo(20, 0, 23, 2);
                p.lineTo(32, 7); p.quadTo(35, 9, 35, 12); p.lineTo(35, 29);
                canvas.draw(p);
                for (int row = 0; row < 3; row++) {
                    Path2D wave = new Path2D.Float();
                    wave.moveTo(10, 15 + row * 6);
                    wave.curveTo(17, 9 + row * 6, 23, 21 + row * 6, 30, 15 + row * 6);
                    canvas.draw(wave);
                }
                canvas.drawLine(2, 32, 38, 32); canvas.drawLine(7, 36, 33, 36);
            }
            case "sea" -> {
                // Paints its own non-white fill and then restores white for the strokes, so the
                // caller's tint does not fully decide how this icon looks.
                canvas.setColor(new java.awt.Color(33, 171, 211));
                canvas.fill(new Ellipse2D.Float(1, 1, 38, 38));
                canvas.setColor(java.awt.Color.WHITE);
                for (int row = 0; row < 3; row++) {
                    Path2D p = new Path2D.Float();
                    p.moveTo(9, 13 + row * 7);
                    p.curveTo(16, 6 + row * 7, 23, 20 + row * 7, 31, 13 + row * 7);
                    canvas.draw(p);
                }
            }
            case "armor" -> {
                Path2D p = new Path2D.Float();
                p.moveTo(13, 5); p.lineTo(5, 10); p.lineTo(8, 20); p.lineTo(13, 18); p.lineTo(12, 34); p.lineTo(28, 34);
                p.lineTo(27, 18); p.lineTo(32, 20); p.lineTo(35, 10); p.lineTo(27, 5); p.curveTo(25, 14, 15, 14, 13, 5); p.closePath();
                canvas.fill(p);
            }
            case "keys" -> {
                canvas.drawRoundRect(15, 4, 10, 12, 3, 3);
                for (int i = 0; i < 3; i++) canvas.drawRoundRect(3 + i * 12, 20, 10, 12, 3, 3);
            }
            // "users" first draws two side figures, then falls into the single-figure drawing
            // shared with "user".
            case "user", "users" -> {
                if (name.equals("users")) {
                    canvas.fillOval(2, 8, 10, 10); canvas.fillRoundRect(0, 21, 15, 12, 8, 8);
                    canvas.fillOval(28, 8, 10, 10); canvas.fillRoundRect(25, 21, 15, 12, 8, 8);
                }
                canvas.fillOval(14, 4, 12, 12); canvas.fillRoundRect(9, 21, 22, 15, 10, 10);
            }
            case "mouse" -> { canvas.drawRoundRect(10, 3, 20, 34, 15, 15); canvas.drawLine(20, 4, 20, 16); canvas.drawLine(11, 17, 29, 17); }
            case "globe" -> {
                canvas.drawOval(4, 4, 32, 32); canvas.drawOval(13, 4, 14, 32); canvas.drawLine(4, 20, 36, 20);
                canvas.drawLine(8, 11, 32, 11); canvas.drawLine(8, 29, 32, 29);
            }
            case "crosshair" -> { canvas.drawOval(10, 10, 20, 20); canvas.drawLine(20, 3, 20, 13); canvas.drawLine(20, 27, 20, 37); canvas.drawLine(3, 20, 13, 20); canvas.drawLine(27, 20, 37, 20); }
            case "sword" -> { canvas.drawLine(9, 31, 30, 10); canvas.drawLine(6, 25, 15, 34); canvas.drawLine(4, 34, 7, 37); }
            case "clock" -> { canvas.drawOval(4, 4, 32, 32); canvas.drawLine(20, 9, 20, 20); canvas.drawLine(20, 20, 28, 23); }
            case "signal" -> { for (int i = 0; i < 4; i++) canvas.fillRoundRect(5 + i * 8, 27 - i * 7, 5, 8 + i * 7, 2, 2); }
            case "gear" -> {
                // Draws eight radial strokes at 45° steps, each running from radius 12 to radius
                // 16 around the center (20, 20).
                for (int i = 0; i < 8; i++) { double angle = i * Math.PI / 4D; canvas.draw(new Line2D.Double(20 + Math.cos(angle) * 12, 20 + Math.sin(angle) * 12, 20 + Math.cos(angle) * 16, 20 + Math.sin(angle) * 16)); }
                canvas.drawOval(8, 8, 24, 24); canvas.drawOval(15, 15, 10, 10);
            }
            case "brush" -> {
                // The thicker stroke stays set for the rest of this canvas, which is disposed
                // right after painting.
                canvas.setStroke(new BasicStroke(7F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                canvas.drawLine(20, 19, 32, 7);
                Path2D p = new Path2D.Float();
                p.moveTo(19, 21); p.curveTo(4, 15, 18, 32, 4, 34); p.curveTo(22, 39, 26, 26, 19, 21);
                canvas.fill(p);
            }
            case "flame" -> {
                Path2D p = new Path2D.Float();
                p.moveTo(20, 4); p.curveTo(26, 12, 34, 18, 34, 26); p.curveTo(34, 34, 28, 38, 20, 38); p.curveTo(12, 38, 6, 34, 6, 26);
                p.curveTo(6, 18, 16, 14, 16, 14); p.curveTo(16, 14, 14, 22, 19, 22); p.curveTo(24, 22, 25, 16, 20, 4); p.closePath();
                if (filled) canvas.fill(p); else canvas.draw(p);
            }
            case "heart" -> {
                Path2D p = new Path2D.Float();
                p.moveTo(20, 33); p.curveTo(15, 28, 4, 21, 4, 13); p.curveTo(4, 3, 16, 2, 20, 11); p.curveTo(24, 2, 36, 3, 36, 13); p.curveTo(36, 21, 25, 28, 20, 33); p.closePath();
                if (filled) canvas.fill(p); else canvas.draw(p);
            }
            case "hexagon" -> {
                Path2D p = new Path2D.Float();
                // Places vertices every 60° starting at -30°, at radius 18 around (20, 20), which
                // puts a point at the top and the bottom.
                for (int i = 0; i < 6; i++) { double angle = i * Math.PI / 3D - Math.PI / 6D; float hx = 20 + (float) (Math.cos(angle) * 18), hy = 20 + (float) (Math.sin(angle) * 18); if (i == 0) p.moveTo(hx, hy); else p.lineTo(hx, hy); }
                p.closePath(); if (filled) canvas.fill(p); else canvas.draw(p);
            }
            case "wings" -> {
                Path2D left = new Path2D.Float(); left.moveTo(18, 26); left.curveTo(13, 18, 3, 12, 2, 7); left.curveTo(6, 14, 8, 22, 18, 30); left.closePath(); canvas.fill(left);
                Path2D right = new Path2D.Float(); right.moveTo(22, 26); right.curveTo(27, 18, 37, 12, 38, 7); right.curveTo(34, 14, 32, 22, 22, 30); right.closePath(); canvas.fill(right);
            }
            case "search" -> { canvas.drawOval(6, 6, 18, 18); canvas.drawLine(19, 19, 32, 32); }
            case "chat" -> {
                Path2D p = new Path2D.Float();
                p.moveTo(6, 8); p.lineTo(34, 8); p.quadTo(36, 8, 36, 10); p.lineTo(36, 25); p.quadTo(36, 27, 34, 27); p.lineTo(16, 27); p.lineTo(10, 33);
                p.lineTo(10, 27); p.lineTo(6, 27); p.quadTo(4, 27, 4, 25); p.lineTo(4, 10); p.quadTo(4, 8, 6, 8); p.closePath();
                if (filled) canvas.fill(p); else canvas.draw(p);
            }
            case "grid" -> { canvas.fillRect(6, 6, 11, 11); canvas.fillRect(23, 6, 11, 11); canvas.fillRect(6, 23, 11, 11); canvas.fillRect(23, 23, 11, 11); }
            case "back" -> { canvas.drawLine(24, 11, 13, 20); canvas.drawLine(13, 20, 24, 29); canvas.drawLine(13, 20, 31, 20); }
            case "check" -> { canvas.drawLine(8, 20, 16, 28); canvas.drawLine(16, 28, 32, 10); }
            // Fills the lens in a dark color to cut it out of the white body, then restores white
            // to stroke its ring.
            case "camera" -> { canvas.fillRoundRect(6, 13, 28, 20, 6, 6); canvas.fillRect(13, 9, 14, 5); canvas.setColor(new java.awt.Color(24, 26, 34)); canvas.fillOval(14, 17, 12, 12); canvas.setColor(java.awt.Color.WHITE); canvas.drawOval(14, 17, 12, 12); }
            case "close" -> { canvas.drawLine(10, 10, 30, 30); canvas.drawLine(30, 10, 10, 30); }
            case "sparkles" -> { canvas.drawLine(18, 5, 18, 31); canvas.drawLine(5, 18, 31, 18); canvas.drawLine(31, 26, 31, 36); canvas.drawLine(26, 31, 36, 31); }
            default -> { canvas.drawRoundRect(4, 7, 32, 23, 5, 5); canvas.drawLine(13, 35, 27, 35); canvas.drawLine(20, 30, 20, 35); canvas.drawLine(10, 23, 16, 17); canvas.drawLine(16, 17, 22, 21); canvas.drawLine(22, 21, 30, 12); }
        }
    }
}
