// Stand-in for the game's chat component: text with a style and appended sibling components.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component {
    /** This component's own text, without siblings. */
    String contents();

    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }

    /** The stand-in has no language files, so the key itself is the text. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(key);
    }

    /** The plain text of this component and all its siblings. */
    default String getString() {
        StringBuilder out = new StringBuilder(contents());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    /** A deep-enough copy: own text and style, with the sibling list copied. */
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents()).setStyle(getStyle());
        for (Component sibling : getSiblings()) copy.append(sibling);
        return copy;
    }

    /** The code points of this component and its siblings, each with its inherited style. */
    default FormattedCharSequence getVisualOrderText() {
        return sink -> visit(this, Style.EMPTY, sink, new int[1]);
    }

    private static boolean visit(Component component, Style parent, net.minecraft.util.FormattedCharSink sink, int[] position) {
        Style style = component.getStyle().applyTo(parent);
        String text = component.contents();
        for (int i = 0; i < text.length(); ) {
            int codepoint = text.codePointAt(i);
            if (!sink.accept(position[0]++, style, codepoint)) return false;
            i += Character.charCount(codepoint);
        }
        for (Component sibling : component.getSiblings()) {
            if (!visit(sibling, style, sink, position)) return false;
        }
        return true;
    }
}
