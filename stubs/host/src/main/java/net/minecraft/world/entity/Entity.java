// Stand-in for the game's entity: an id, a UUID, a position, a rotation, movement and a few flags.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Ticks this entity has lived. */
    public int tickCount;

    private final int id = NEXT_ID.getAndIncrement();
    private final String typeName;
    private final Random random = new Random();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean removed;

    /** @param typeName shown as the entity's name, e.g. "Zombie" */
    public Entity(String typeName) {
        this.typeName = typeName;
    }

    /** One game tick. */
    public void tick() {
        tickCount++;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Mouse look: turns by the mouse deltas, 0.15 degrees per unit; pitch stays within 90 degrees
     * up or down.
     */
    public void turn(double yRot, double xRot) {
        setXRot(Mth.clamp(getXRot() + (float) xRot * 0.15F, -90.0F, 90.0F));
        setYRot(getYRot() + (float) yRot * 0.15F);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public Random getRandom() {
        return random;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** Nothing rides anything in the stand-in world. */
    public boolean isPassenger() {
        return false;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the entity removed; the level drops it on its next tick. */
    public void discard() {
        removed = true;
    }

    public Component getName() {
        return Component.literal(typeName);
    }

    public Component getDisplayName() {
        return getName();
    }

    /** Whether a name tag is drawn above the entity. */
    public boolean shouldShowName() {
        return false;
    }
}
