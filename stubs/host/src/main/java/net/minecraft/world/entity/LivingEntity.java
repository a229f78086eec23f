// Stand-in for the game's living entity: health and dying, equipment slots and active effects.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {
    private static final float MAX_HEALTH = 20.0F;

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = MAX_HEALTH;
    /** Ticks since health reached 0; the body is removed at 20. */
    private int deathTime;

    public LivingEntity(String typeName) {
        super(typeName);
    }

    /** Counts effects down, and once dead advances the death timer and finally removes the body. */
    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(effect -> !effect.tick());
        if (isDeadOrDying() && ++deathTime >= 20) discard();
    }

    /** Setting 0 kills the entity. */
    public void setHealth(float health) {
        this.health = Mth.clamp(health, 0.0F, MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** Adds the effect, replacing one of the same kind. */
    public void addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
    }

    /** The stand-in has no item use. */
    public boolean isUsingItem() {
        return false;
    }

    /** The stand-in has no elytra flight. */
    public boolean isFallFlying() {
        return false;
    }
}
