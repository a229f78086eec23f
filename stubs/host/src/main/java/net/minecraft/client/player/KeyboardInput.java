// Stand-in for the game's keyboard input: reads the movement, jump, sneak and sprint key mappings each tick.
package net.minecraft.client.player;

import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

public class KeyboardInput extends ClientInput {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void tick() {
        keyPresses = new Input(
                options.keyUp.isDown(),
                options.keyDown.isDown(),
                options.keyLeft.isDown(),
                options.keyRight.isDown(),
                options.keyJump.isDown(),
                options.keyShift.isDown(),
                options.keySprint.isDown());
        float strafe = axis(keyPresses.left(), keyPresses.right());
        float forward = axis(keyPresses.forward(), keyPresses.backward());
        // Diagonal movement is no faster than straight movement.
        float length = (float) Math.sqrt(strafe * strafe + forward * forward);
        moveVector = length > 1.0F ? new Vec2(strafe / length, forward / length) : new Vec2(strafe, forward);
    }

    private static float axis(boolean positive, boolean negative) {
        return (positive ? 1.0F : 0.0F) - (negative ? 1.0F : 0.0F);
    }
}
