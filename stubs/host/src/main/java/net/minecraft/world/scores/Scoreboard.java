// Stand-in for the game's scoreboard: objectives with player scores and display slots (no teams).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<Objective, Map<String, PlayerScoreEntry>> scores = new HashMap<>();
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);

    public Objective addObjective(String name, Component displayName) {
        if (objectives.containsKey(name)) throw new IllegalArgumentException("Objective " + name + " already exists");
        Objective objective = new Objective(this, displayName);
        objectives.put(name, objective);
        scores.put(objective, new LinkedHashMap<>());
        return objective;
    }

    /** A null objective clears the slot. */
    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        if (objective == null) displayed.remove(slot);
        else displayed.put(slot, objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    public void setScore(String owner, Objective objective, int value) {
        setScore(owner, objective, value, null);
    }

    /** @param display shown instead of the owner's name, or null */
    public void setScore(String owner, Objective objective, int value, Component display) {
        scores.get(objective).put(owner, new PlayerScoreEntry(owner, value, display));
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return List.copyOf(scores.getOrDefault(objective, Map.of()).values());
    }

    /** Null when the player is in no team: always, as no one makes teams here. */
    public PlayerTeam getPlayersTeam(String player) {
        return null;
    }
}
