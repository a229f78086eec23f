/*
 * A community rank, known by its name. badge builds the rank name in brackets followed by a space
 * as a new component on every call, so callers can append to it (the rank command adds its text,
 * the name tag and tab list mixins add the player's name) without changing anyone else's copy.
 * The badge carries no style of its own: what is appended to it would inherit that style.
 */
package dev.welvoria.client.community;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** A player's rank, for example [Admin]. */
public record Rank(String name) {

    /** For example, rank Admin gives "[Admin] ". */
    public MutableComponent badge() {
        return Component.literal("[" + name + "] ");
    }
}
