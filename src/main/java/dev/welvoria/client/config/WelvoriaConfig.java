/*
 * Plain data model that Gson maps to and from the client's JSON settings file. It holds a version
 * number, performance options, per-module state keyed by module name, and an ordered set of
 * favorite module names. The field initializers supply the defaults: a fresh install gets them,
 * and Gson keeps them for keys missing from the file, because the implicit no-arg constructor runs
 * first.
 */
package dev.welvoria.client.config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class WelvoriaConfig {
    /**
     * Written into every new config; a loaded file keeps the version it was saved with, and no
     * migration between versions happens here.
     */
    public static final int CONFIG_VERSION = 1;
    public int version = CONFIG_VERSION;
    public PerformanceConfig performance = new PerformanceConfig();
    /**
     * The linked collections keep insertion order, so modules and favorites serialize in a stable
     * order.
     */
    public Map<String, ModuleConfig> modules = new LinkedHashMap<>();
    public Set<String> favoriteModules = new LinkedHashSet<>();
    public String communityUrl = "";

    /**
     * Graphics and performance settings; the fields are public so Gson can fill them, and each
     * getter just returns its field.
     */
    public static class PerformanceConfig {
        public int renderDistance = 12;
        public int simulationDistance = 8;
        public int entityDistance = 64;
        public double particleDensity = 1.0;
        public boolean animationSettings = true;
        public boolean clouds = true;
        public boolean weather = true;
        public boolean smoothLighting = true;
        public boolean vsync = false;
        public int fpsLimit = 144;
        public int mipmaps = 4;
        public boolean entityShadows = true;
        public boolean blockAnimations = true;
        public boolean explosionParticles = true;
        public boolean fireAnimations = true;
        public boolean waterAnimations = true;
        public boolean lowParticleMode = false;
        public boolean entityOptimizationMode = false;
        public boolean cameraFpsGuard = true;

        public int getRenderDistance() { return renderDistance; }
        public int getSimulationDistance() { return simulationDistance; }
        public int getEntityDistance() { return entityDistance; }
        public double getParticleDensity() { return particleDensity; }
        public boolean isAnimationSettings() { return animationSettings; }
        public boolean isClouds() { return clouds; }
        public boolean isWeather() { return weather; }
        public boolean isSmoothLighting() { return smoothLighting; }
        public boolean isVSync() { return vsync; }
        public int getFpsLimit() { return fpsLimit; }
        public int getMipmaps() { return mipmaps; }
        public boolean isEntityShadows() { return entityShadows; }
        public boolean isBlockAnimations() { return blockAnimations; }
        public boolean isExplosionParticles() { return explosionParticles; }
        public boolean isFireAnimations() { return fireAnimations; }
        public boolean isWaterAnimations() { return waterAnimations; }
        public boolean isLowParticleMode() { return lowParticleMode; }
        public boolean isEntityOptimizationMode() { return entityOptimizationMode; }
        public boolean isCameraFpsGuard() { return cameraFpsGuard; }

    }
}
