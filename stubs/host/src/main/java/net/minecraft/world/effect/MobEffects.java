// Stand-in for the game's list of status effects (a few of them).
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect SPEED = new MobEffect("effect.minecraft.speed");
    public static final MobEffect STRENGTH = new MobEffect("effect.minecraft.strength");
    public static final MobEffect REGENERATION = new MobEffect("effect.minecraft.regeneration");
    public static final MobEffect FIRE_RESISTANCE = new MobEffect("effect.minecraft.fire_resistance");

    private MobEffects() {}
}
