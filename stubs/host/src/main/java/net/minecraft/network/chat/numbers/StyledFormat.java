// Stand-in for the game's styled number format: the number as text in a fixed style.
package net.minecraft.network.chat.numbers;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public class StyledFormat implements NumberFormat {
    /** Sidebar scores are shown in red. */
    public static final StyledFormat SIDEBAR_DEFAULT = new StyledFormat(Style.EMPTY.withColor(0xFF5555));

    private final Style style;

    public StyledFormat(Style style) {
        this.style = style;
    }

    @Override
    public MutableComponent format(int value) {
        return Component.literal(Integer.toString(value)).setStyle(style);
    }
}
