/*
 * Lists up to four of the player's active status effects on the HUD, each as a translated name, a
 * level and a remaining time. render rebuilds the cached lines every tenth call and draws the
 * cache on every call, so the text can lag the real effects by up to nine frames. formatDuration
 * and toRoman build the parts of each line.
 */
package dev.welvoria.client.module.modules;

import dev.welvoria.client.hud.HudContext;
import dev.welvoria.client.module.ModuleCategory;
import dev.welvoria.client.module.ModuleSetting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

public class PotionEffectsModule implements dev.welvoria.client.module.Module {
    private boolean enabled;
    private final Map<String, String> values = new LinkedHashMap<>();
    /**
     * Cached display lines, replaced whole at each refresh and drawn in order, one row each.
     */
    private final List<String> effectLines = new ArrayList<>();
    /**
     * Counts render calls that passed the early return; reset to 0 at each refresh.
     */
    private int updateFrames;

    public PotionEffectsModule() {
        values.put("x", "4");
        values.put("y", "68");
        values.put("scale", "1.0");
        values.put("color", "4294967295");
    }

    @Override public String id() { return "welvoria.hud.potions"; }
    @Override public String name() { return "Potion Effects HUD"; }
    @Override public ModuleCategory category() { return ModuleCategory.HUD; }
    @Override public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    @Override public void toggle() { setEnabled(!enabled); }
    @Override public void loadValues(Map<String, String> source) { values.putAll(source); }
    @Override public Map<String, String> getValues() { return values; }
    @Override public void setSetting(String key, Object value) { values.put(key, String.valueOf(value)); }
    @Override public List<ModuleSetting> getSettings() {
        return List.of(
                new ModuleSetting("x", "X Position", ModuleSetting.SettingType.NUMBER, 4, List.of()),
                new ModuleSetting("y", "Y Position", ModuleSetting.SettingType.NUMBER, 68, List.of()),
                new ModuleSetting("scale", "Scale", ModuleSetting.SettingType.NUMBER, 1.0d, List.of()),
                new ModuleSetting("color", "Color", ModuleSetting.SettingType.NUMBER, 0xFFFFFFFF, List.of()));
    }
    @Override public boolean getBoolean(String key, boolean fallback) {
        if ("enabled".equals(key)) return enabled;
        return Boolean.parseBoolean(values.getOrDefault(key, String.valueOf(fallback)));
    }
    @Override public double getDouble(String key, double fallback) {
        if ("enabled".equals(key)) return enabled ? 1 : 0;
        return Double.parseDouble(values.getOrDefault(key, String.valueOf(fallback)));
    }
    @Override public String getString(String key, String fallback) { return values.getOrDefault(key, fallback); }
    @Override public int getInt(String key, int fallback) { return (int) (long) getDouble(key, fallback); }
    @Override public KeyMapping getKeybind() { return null; }
    @Override public void setKeybind(KeyMapping keyMapping) { }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public void onUpdate(Minecraft client) { }
    @Override public void render(HudContext context, Minecraft client, DeltaTracker delta) {
        if (!enabled || client.player == null) return;
        // Pre-increment puts the first refresh on the tenth call, so nothing is drawn before it;
        // calls made with no player do not advance the count.
        if (++updateFrames >= 10) {
            updateFrames = 0;
            effectLines.clear();
            int i = 0;
            for (MobEffectInstance effect : client.player.getActiveEffects()) {
                // The check runs before adding, so at most four lines are built: i covers 0 to 3
                // for added effects and the fifth effect breaks the loop.
                if (i++ >= 4) break;
                String name = Component.translatable(effect.getDescriptionId()).getString();
                // Amplifier 0 is level one and shows no suffix; amplifier 1 shows II, and
                // amplifiers above 4 fall through toRoman to digits, e.g. amplifier 9 shows 10.
                String level = effect.getAmplifier() > 0 ? " " + toRoman(effect.getAmplifier() + 1) : "";
                effectLines.add(name + level + " " + formatDuration(effect));
            }
        }

        int i = 0;
        for (String line : effectLines) {
            // Each line sits 10 scaled units below the previous one, starting at the context's
            // origin.
            context.drawText(client.font, line, context.getX(), context.getY() + i++ * context.scaled(10.0F), context.getColor(), true);
        }
    }
    private static String formatDuration(MobEffectInstance effect) {
        if (effect.isInfiniteDuration()) return "\u221e";
        int ticks = effect.getDuration();
        // Ticks round up to whole seconds at 20 per second: 41 ticks gives 60 / 20 = 3 and shows
        // 0:03, 1200 ticks shows 1:00; max keeps negative results at 0:00.
        int seconds = Math.max(0, (ticks + 19) / 20);
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Covers only 2 through 5; any other number, including 1 and 6 upward, is returned as plain
     * digits.
     */
    private String toRoman(int number) {
        return switch (number) {
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(number);
        };
    }
}
