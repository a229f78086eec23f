/*
 * Plays a short particle burst where a nearby player or mob dies. Each tick while enabled it
 * collects the ids of the living entities within 32 blocks of the player that are dead or dying,
 * and bursts once for every id that was not in the previous tick's set, so an entity lying through
 * its death animation bursts only on its first dead tick. The particles go through
 * client.level.addParticle like the trail cosmetics. The module has no position and no settings.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KillEffectsModule implements Module {
    /**
     * Squared reach of "nearby": 32 blocks.
     */
    private static final double RANGE_SQR = 32.0 * 32.0;
    private static final int BURST_PARTICLES = 16;

    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Ids of the entities seen dead on the last update.
     */
    private Set<Integer> dead = new HashSet<>();

    @Override public String id() { return "welvoria.killeffects"; }
    @Override public String name() { return "Kill Effects"; }
    @Override public ModuleCategory category() { return ModuleCategory.COSMETICS; }

    @Override public boolean isEnabled() { return enabled; }

    @Override public void setEnabled(boolean enabled) { this.enabled = enabled; }

    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> values) { this.values.putAll(values); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() { return List.of(); }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return "enabled".equals(key) ? enabled : Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return "enabled".equals(key) ? (enabled ? 1.0 : 0.0) : Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }

    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    @Override public int getInt(String key, int defaultValue) { return (int) (long) getDouble(key, defaultValue); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) { }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }

    @Override
    public void onUpdate(Minecraft client) {
        if (!enabled || client.player == null || client.level == null) return;
        LocalPlayer player = client.player;
        Set<Integer> nowDead = new HashSet<>();
        for (Entity entity : client.level.entitiesForRendering()) {
            // The local player's own death is not a kill.
            if (!(entity instanceof LivingEntity living) || entity == player || !living.isDeadOrDying()) continue;
            if (player.distanceToSqr(entity) > RANGE_SQR) continue;
            nowDead.add(entity.getId());
            if (!dead.contains(entity.getId())) burst(client, player, entity);
        }
        // Ids that left the level or came back to life drop out here, so a later death of the
        // same id bursts again.
        dead = nowDead;
    }

    /**
     * Sends the particles outwards in random directions from half a block above the death spot.
     */
    private static void burst(Minecraft client, LocalPlayer player, Entity entity) {
        for (int i = 0; i < BURST_PARTICLES; i++) {
            double dx = (player.getRandom().nextDouble() - 0.5) * 0.3;
            double dy = player.getRandom().nextDouble() * 0.25;
            double dz = (player.getRandom().nextDouble() - 0.5) * 0.3;
            client.level.addParticle(ParticleTypes.END_ROD, entity.getX(), entity.getY() + 0.5, entity.getZ(), dx, dy, dz);
        }
    }
}
