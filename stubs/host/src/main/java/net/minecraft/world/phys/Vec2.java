// Stand-in for the game's 2D vector: the movement input (x = left/right, y = forward/back).
package net.minecraft.world.phys;

public record Vec2(float x, float y) {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);

    public float lengthSquared() {
        return x * x + y * y;
    }
}
