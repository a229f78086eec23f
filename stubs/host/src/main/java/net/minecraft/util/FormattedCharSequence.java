// Stand-in for the game's styled character sequence: text that replays its code points with styles.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Hands every code point to the sink in order; returns false when the sink stopped it. */
    boolean accept(FormattedCharSink sink);

    /** A sequence of the string's code points, all in one style. */
    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            int position = 0;
            for (int i = 0; i < text.length(); ) {
                int codepoint = text.codePointAt(i);
                if (!sink.accept(position++, style, codepoint)) return false;
                i += Character.charCount(codepoint);
            }
            return true;
        };
    }
}
