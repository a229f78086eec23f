// Stand-in for a scoreboard team, whose prefix and suffix go around its members' names. Nothing
// makes teams in the stand-in world, so a player is never in one.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private PlayerTeam() {}

    /** The name as its team shows it; team is always null here, so the name alone. */
    public static Component formatNameForTeam(PlayerTeam team, Component name) {
        return name;
    }
}
