// Stand-in for one row of an objective: the score holder's name, the value and an optional display name.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.numbers.NumberFormat;

/** display is null when the row shows the owner's name. */
public record PlayerScoreEntry(String owner, int value, Component display) {
    /** Holders whose name starts with '#' are kept but never shown. */
    public boolean isHidden() {
        return owner.startsWith("#");
    }

    public MutableComponent formatValue(NumberFormat format) {
        return format.format(value);
    }
}
