/*
 * Builds a performance settings object from a named preset, passes it to apply, and returns it to
 * the caller. A single instance is shared and created on the first getInstance call.
 */
package dev.welvoria.client.performance;

import dev.welvoria.client.config.WelvoriaConfig;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

public class PerformanceManager {
    private static PerformanceManager instance;

    public static PerformanceManager getInstance() {
        if (instance == null) instance = new PerformanceManager();
        return instance;
    }

    private PerformanceManager() {
    }

    /**
     * Sets the game's video options that have a direct counterpart in the config, read through its
     * getters; clouds on means fancy clouds.
     */
    public void apply(WelvoriaConfig.PerformanceConfig config) {
        Options options = Minecraft.getInstance().options;
        options.renderDistance().set(config.getRenderDistance());
        options.simulationDistance().set(config.getSimulationDistance());
        options.framerateLimit().set(config.getFpsLimit());
        options.enableVsync().set(config.isVSync());
        options.cloudStatus().set(config.isClouds() ? CloudStatus.FANCY : CloudStatus.OFF);
        options.ambientOcclusion().set(config.isSmoothLighting());
        options.mipmapLevels().set(config.getMipmaps());
        options.entityShadows().set(config.isEntityShadows());
    }

    /**
     * The name is lowercased first, so Balanced and BALANCED both match. A null or unknown name
     * reaches the default branch and returns a config holding only its constructor defaults, and
     * that config still goes through apply. Fields a preset does not assign keep those defaults
     * too, for example entityOptimizationMode in the low and balanced presets.
     */
    public WelvoriaConfig.PerformanceConfig applyPreset(String preset) {
        WelvoriaConfig.PerformanceConfig config = new WelvoriaConfig.PerformanceConfig();
        switch (preset == null ? "" : preset.toLowerCase()) {
            case "potato" -> {
                config.renderDistance = 6;
                config.simulationDistance = 5;
                config.fpsLimit = 240;
                config.vsync = false;
                config.lowParticleMode = true;
                config.entityOptimizationMode = true;
            }
            case "low" -> {
                config.renderDistance = 8;
                config.simulationDistance = 5;
                config.fpsLimit = 260;
                config.vsync = false;
                config.lowParticleMode = true;
            }
            case "balanced" -> {
                config.renderDistance = 12;
                config.simulationDistance = 8;
                config.fpsLimit = 144;
                config.vsync = false;
                config.lowParticleMode = false;
            }
            case "highfps" -> {
                config.renderDistance = 16;
                config.simulationDistance = 10;
                config.fpsLimit = 240;
                config.vsync = false;
                config.lowParticleMode = false;
                config.entityOptimizationMode = false;
            }
            default -> {
            }
        }
        apply(config);
        return config;
    }
}
