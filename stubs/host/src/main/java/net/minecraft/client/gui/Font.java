// Stand-in for the game's font: measures and paints text (in its style colours) with an AWT sans-serif font.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final float SIZE = 8.0F;
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    public final int lineHeight = 9;

    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(SIZE);

    public int width(String text) {
        return width(FormattedCharSequence.forward(text, Style.EMPTY));
    }

    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public int width(FormattedCharSequence text) {
        float width = 0;
        for (Run run : runs(text)) width += advance(run);
        return (int) Math.ceil(width);
    }

    /**
     * Paints the text with its top-left corner at (x, y) in the graphics' current transform; a
     * shadow is the same text one unit down and right at a quarter of the brightness.
     */
    void draw(Graphics2D g, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        List<Run> runs = runs(text);
        float baseline = y + awtFont.getLineMetrics("Ag", CONTEXT).getAscent();
        if (shadow) paint(g, runs, x + 1, baseline + 1, color, true);
        paint(g, runs, x, baseline, color, false);
    }

    private void paint(Graphics2D g, List<Run> runs, float x, float baseline, int color, boolean shadow) {
        for (Run run : runs) {
            Integer styleColor = run.style().getColor();
            int argb = styleColor == null ? color : (color & 0xFF000000) | styleColor;
            if (shadow) {
                argb = (argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2);
            }
            g.setColor(new Color(argb, true));
            g.setFont(awtFont);
            g.drawString(run.text(), x, baseline);
            x += advance(run);
        }
    }

    private float advance(Run run) {
        return (float) awtFont.getStringBounds(run.text(), CONTEXT).getWidth();
    }

    /** Groups neighbouring code points of the same style. */
    private static List<Run> runs(FormattedCharSequence text) {
        List<Run> runs = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        Style[] style = {null};
        text.accept((position, charStyle, codepoint) -> {
            if (style[0] != null && !style[0].equals(charStyle)) {
                runs.add(new Run(current.toString(), style[0]));
                current.setLength(0);
            }
            style[0] = charStyle;
            current.appendCodePoint(codepoint);
            return true;
        });
        if (current.length() > 0) runs.add(new Run(current.toString(), style[0]));
        return runs;
    }

    private record Run(String text, Style style) {
    }
}
