// Stand-in for a scoreboard team: a prefix and suffix put around its members' names.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private Component playerPrefix = Component.literal("");
    private Component playerSuffix = Component.literal("");

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(Component prefix) {
        this.playerPrefix = prefix;
    }

    public Component getPlayerSuffix() {
        return playerSuffix;
    }

    public void setPlayerSuffix(Component suffix) {
        this.playerSuffix = suffix;
    }

    /** The name with the team's prefix and suffix, or the name alone without a team. */
    public static Component formatNameForTeam(PlayerTeam team, Component name) {
        if (team == null) return name;
        return team.getPlayerPrefix().copy().append(name).append(team.getPlayerSuffix());
    }
}
