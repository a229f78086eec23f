// Stand-in for a scoreboard objective: a named score column with a display title.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;

public class Objective {
    private final Scoreboard scoreboard;
    private final Component displayName;

    Objective(Scoreboard scoreboard, Component displayName) {
        this.scoreboard = scoreboard;
        this.displayName = displayName;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** Objectives here carry no number format of their own, so the given default is used. */
    public NumberFormat numberFormatOrDefault(NumberFormat defaultFormat) {
        return defaultFormat;
    }
}
