// Stand-in for the game's GUI drawing context: paints into a BufferedImage through pose() and scissors.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    private final Minecraft minecraft;
    private final Graphics2D graphics;
    private final float guiScale;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    /** Scissor rectangles in framebuffer pixels; the top one is the current clip. */
    private final Deque<Rectangle2D> scissors = new ArrayDeque<>();
    private Rectangle2D appliedClip;
    private AffineTransform appliedTransform = new AffineTransform();
    private Component tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(Minecraft minecraft, BufferedImage target) {
        this.minecraft = minecraft;
        this.graphics = target.createGraphics();
        this.guiScale = minecraft.getWindow().getGuiScale();
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        prepare();
        graphics.setColor(new Color(color, true));
        graphics.fill(rect(x1, y1, x2, y2));
    }

    /** A vertical gradient from the top colour to the bottom colour. */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        prepare();
        Rectangle2D area = rect(x1, y1, x2, y2);
        graphics.setPaint(new GradientPaint(0, (float) area.getMinY(), new Color(top, true),
                0, (float) area.getMaxY(), new Color(bottom, true)));
        graphics.fill(area);
    }

    /** Clips later drawing to the rectangle, given in the current pose; scissors nest. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle2D area = transform().createTransformedShape(rect(x1, y1, x2, y2)).getBounds2D();
        Rectangle2D current = scissors.peek();
        scissors.push(current == null ? area : current.createIntersection(area));
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    /**
     * Draws the (u, v, width, height) region of a texture of textureWidth x textureHeight units at
     * (x, y), tinted by the ARGB colour (multiplied into each pixel).
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, int color) {
        drawTexture(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight, color);
    }

    /** Draws the (u, v, regionWidth, regionHeight) region stretched to width x height at (x, y). */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        drawTexture(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight, -1);
    }

    /** Plain string text with its top-left at (x, y). */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        paintText(font, FormattedCharSequence.forward(text, net.minecraft.network.chat.Style.EMPTY), x, y, color, shadow);
    }

    /** Styled text with its top-left at (x, y). */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        paintText(font, text, x, y, color, shadow);
    }

    /** Component text goes through the styled-sequence form. */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text == null) return;
        text(font, text.getVisualOrderText(), x, y, color, shadow);
    }

    /** Shows the text in a tooltip box near (x, y) once the frame's other drawing is done. */
    public void setTooltipForNextFrame(Component text, int x, int y) {
        this.tooltip = text;
        this.tooltipX = x;
        this.tooltipY = y;
    }

    /**
     * The stand-in has no item models: a non-empty stack shows as a grey box inside its 16x16 slot.
     */
    public void fakeItem(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        fill(x + 2, y + 2, x + 14, y + 14, 0xFF8B8B8B);
        fill(x + 3, y + 3, x + 13, y + 13, 0xFFC6C6C6);
    }

    /** Draws what was deferred to the end of the frame (the tooltip); called by the host. */
    public void renderDeferredElements() {
        if (tooltip == null) return;
        Font font = minecraft.font;
        pose.pushMatrix();
        pose.identity();
        int width = font.width(tooltip) + 6;
        int left = Math.min(tooltipX + 12, guiWidth() - width - 2);
        int top = Math.max(2, tooltipY - 12);
        fill(left, top, left + width, top + font.lineHeight + 4, 0xF0100010);
        fill(left, top, left + width, top + 1, 0x505000FF);
        text(font, tooltip, left + 3, top + 3, -1, true);
        pose.popMatrix();
        tooltip = null;
    }

    /** Releases the AWT graphics; called by the host when the frame is finished. */
    public void close() {
        graphics.dispose();
    }

    private void paintText(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) return;
        prepare();
        font.draw(graphics, text, x, y, color, shadow);
    }

    private void drawTexture(Identifier id, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        if (width <= 0 || height <= 0 || regionWidth <= 0 || regionHeight <= 0) return;
        AbstractTexture texture = minecraft.getTextureManager().getTexture(id);
        if (!(texture instanceof DynamicTexture dynamic) || dynamic.getPixels() == null) return;
        NativeImage pixels = dynamic.getPixels();
        BufferedImage source = pixels.asBufferedImage();
        // Texture units map onto the image's real pixels, so a placeholder of another size still fits.
        double sx = source.getWidth() / (double) textureWidth;
        double sy = source.getHeight() / (double) textureHeight;
        int px0 = clamp((int) Math.floor(u * sx), source.getWidth());
        int py0 = clamp((int) Math.floor(v * sy), source.getHeight());
        int px1 = clamp((int) Math.ceil((u + regionWidth) * sx), source.getWidth());
        int py1 = clamp((int) Math.ceil((v + regionHeight) * sy), source.getHeight());
        if (px1 <= px0 || py1 <= py0) return;
        BufferedImage region = tint(source, px0, py0, px1 - px0, py1 - py0, color);
        prepare();
        int[] tinted = ((DataBufferInt) region.getRaster().getDataBuffer()).getData();
        boolean uniform = uniform(tinted);
        if (uniform && tinted[0] >>> 24 == 0) return;
        // Linear filtering of a one-colour region gives that colour, so the cheaper nearest
        // filtering is used for it.
        boolean linear = !uniform && texture.getSampler() != null && texture.getSampler().filter() == FilterMode.LINEAR;
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, linear
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        AffineTransform place = new AffineTransform();
        place.translate(x, y);
        place.scale(width / (double) region.getWidth(), height / (double) region.getHeight());
        graphics.drawImage(region, place, null);
    }

    private static boolean uniform(int[] pixels) {
        for (int pixel : pixels) {
            if (pixel != pixels[0]) return false;
        }
        return true;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    /**
     * Copies the region, multiplying every pixel's channels by the colour's (opaque white keeps
     * the pixels as they are).
     */
    private static BufferedImage tint(BufferedImage source, int x0, int y0, int w, int h, int color) {
        int[] from = ((DataBufferInt) source.getRaster().getDataBuffer()).getData();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] to = ((DataBufferInt) out.getRaster().getDataBuffer()).getData();
        int stride = source.getWidth();
        int ca = color >>> 24, cr = color >> 16 & 255, cg = color >> 8 & 255, cb = color & 255;
        for (int y = 0; y < h; y++) {
            int row = (y0 + y) * stride + x0;
            if (color == -1) {
                System.arraycopy(from, row, to, y * w, w);
                continue;
            }
            for (int x = 0; x < w; x++) {
                int p = from[row + x];
                int a = (p >>> 24) * ca / 255, r = (p >> 16 & 255) * cr / 255, g = (p >> 8 & 255) * cg / 255, b = (p & 255) * cb / 255;
                to[y * w + x] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        return out;
    }

    private static Rectangle2D rect(float x1, float y1, float x2, float y2) {
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** The GUI scale followed by the pose. */
    private AffineTransform transform() {
        AffineTransform t = AffineTransform.getScaleInstance(guiScale, guiScale);
        t.concatenate(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        return t;
    }

    /** Sets the clip (in framebuffer pixels) and the current transform, when they changed. */
    private void prepare() {
        Rectangle2D clip = scissors.peek();
        AffineTransform next = transform();
        if (clip != appliedClip || !next.equals(appliedTransform)) {
            graphics.setTransform(new AffineTransform());
            graphics.setClip(clip);
            graphics.setTransform(next);
            appliedClip = clip;
            appliedTransform = next;
        }
    }
}
