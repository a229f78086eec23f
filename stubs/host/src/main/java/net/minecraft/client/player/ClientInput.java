// Stand-in for the game's player input: the movement keys of this tick and the move vector they give.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    /** x is left (+) / right (-), y is forward (+) / back (-); at most length 1. */
    protected Vec2 moveVector = Vec2.ZERO;

    /** Reads this tick's input; the plain input reads nothing. */
    public void tick() {
    }

    public Vec2 getMoveVector() {
        return moveVector;
    }

    public boolean hasForwardImpulse() {
        return moveVector.y() > 1.0E-5F;
    }
}
