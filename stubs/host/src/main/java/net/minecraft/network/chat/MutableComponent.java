// Stand-in for the game's mutable chat component: appendable text with a settable style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the string codec; oversized or cut-short input throws IllegalArgumentException here, where
 * the game throws netty's DecoderException or EncoderException.
 */
public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String contents() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    /**
     * Returns plain text, whereas the game's toString prints a debug form with contents, siblings
     * and style.
     */
    @Override
    public String toString() {
        return getString();
    }
}
