/*
 * Base for particle trail cosmetics: a subclass names the cosmetic and the particle, and this
 * class holds the module state and does the per-tick spawning. Both isUnlocked and onUpdate ask
 * CommunityResolver whether the local player's profile name owns cosmeticId. As a result, an
 * enabled trail that isn't owned spawns nothing.
 */
package dev.welvoria.client.module.modules.cosmetics;

import dev.welvoria.client.community.CommunityResolver;
import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;

public abstract class CosmeticTrailModule implements dev.welvoria.client.module.Module {

    public abstract String cosmeticId();
    public abstract ParticleOptions particle();

    @Override public ModuleCategory category() { return ModuleCategory.COSMETICS; }

    @Override
    public boolean isUnlocked() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // With no player, as before a world is joined, the trail reports locked.
        return player != null && CommunityResolver.hasCosmetic(player.getGameProfile().name(), cosmeticId());
    }

    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();

    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean value) { enabled = value; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> loaded) { values.putAll(loaded); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() { return List.of(); }
    @Override public boolean getBoolean(String key, boolean defaultValue) {
        return "enabled".equals(key) ? enabled : Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(defaultValue)));
    }
    @Override public double getDouble(String key, double defaultValue) {
        // A missing key parses its default, but a stored non-numeric value makes parseDouble throw
        // NumberFormatException to the caller.
        return "enabled".equals(key) ? (enabled ? 1.0 : 0.0) : Double.parseDouble(values.getOrDefault(key, String.valueOf(defaultValue)));
    }
    @Override public String getString(String key, String defaultValue) { return values.getOrDefault(key, defaultValue); }
    /**
     * The cast through long truncates toward zero and then keeps the low 32 bits, so 2.9 gives 2
     * and 4294967297.0 gives 1.
     */
    @Override public int getInt(String key, int defaultValue) { return (int) (long) getDouble(key, defaultValue); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyBinding) {}
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public void render(HudContext hud, Minecraft client, DeltaTracker delta) {}

    @Override
    public void onUpdate(Minecraft client) {
        if (!enabled || client.player == null || client.level == null) return;
        LocalPlayer player = client.player;
        // Ownership is checked again every tick, so the trail stops if the cosmetic is lost while
        // the module stays enabled.
        if (!CommunityResolver.hasCosmetic(player.getGameProfile().name(), cosmeticId())) return;
        // A squared horizontal speed below 0.0016 means less than 0.04 blocks per tick, so a
        // player who stands still or barely drifts leaves no trail.
        if (player.getDeltaMovement().horizontalDistanceSqr() < 0.0016) return;
        // Spawning only on even ticks limits the trail to one particle every other tick.
        if (player.tickCount % 2 != 0) return;
        
        double spread = 0.55;
        // nextDouble is in [0, 1), so x and z land within 0.275 of the player on each axis, and y
        // falls between 0.08 and 0.48 above the feet.
        double x = player.getX() + (player.getRandom().nextDouble() - 0.5) * spread;
        double y = player.getY() + 0.08 + player.getRandom().nextDouble() * 0.40;
        double z = player.getZ() + (player.getRandom().nextDouble() - 0.5) * spread;
        
        client.level.addParticle(particle(), x, y, z, 0.0, 0.012, 0.0);
    }
}
