// Stand-in for the game's local player: its keyboard input drives sprinting and walking each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    /** Blocks per tick when walking, sprinting, and the factor for sneaking. */
    private static final float WALK_SPEED = 0.215F;
    private static final float SPRINT_SPEED = 0.28F;
    private static final float SNEAK_FACTOR = 0.3F;

    public ClientInput input;
    private Component overlayMessage;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.input = new KeyboardInput(minecraft.options);
    }

    /** Reads the input, then updates sneaking, sprinting and the walk, then ages the player. */
    @Override
    public void tick() {
        input.tick();
        setShiftKeyDown(input.keyPresses.shift());
        updateSprinting();
        move();
        super.tick();
    }

    /**
     * Sprinting starts when the sprint key is held while moving forward, and lasts until forward
     * movement stops or the player sneaks, uses an item or dies.
     */
    private void updateSprinting() {
        if (!input.hasForwardImpulse() || isShiftKeyDown() || isUsingItem() || !isAlive()) {
            setSprinting(false);
        } else if (input.keyPresses.sprint()) {
            setSprinting(true);
        }
    }

    /** Walks along the move vector turned by the player's yaw (yaw 0 faces +z). */
    private void move() {
        Vec2 move = isAlive() ? input.getMoveVector() : Vec2.ZERO;
        float speed = (isSprinting() ? SPRINT_SPEED : WALK_SPEED) * (isShiftKeyDown() ? SNEAK_FACTOR : 1.0F);
        double yaw = Math.toRadians(getYRot());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        double dx = (move.x() * cos - move.y() * sin) * speed;
        double dz = (move.y() * cos + move.x() * sin) * speed;
        setDeltaMovement(new Vec3(dx, 0.0, dz));
        setPos(getX() + dx, getY(), getZ() + dz);
    }

    /** Shows a message above the hotbar; the stand-in prints it and keeps the last one. */
    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
        System.out.println("[OVERLAY] " + message.getString());
    }

    /** The last overlay message, or null. */
    public Component getOverlayMessage() {
        return overlayMessage;
    }
}
