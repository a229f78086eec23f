// Stand-in for the game's list of status effects (the one the tests use).
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect SPEED = new MobEffect("effect.minecraft.speed");

    private MobEffects() {}
}
