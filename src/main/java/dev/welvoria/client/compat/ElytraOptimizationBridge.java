/*
 * Reads and writes public static boolean fields of an optional mod by reflection, so the client
 * needs no compile-time link to it. isLoaded asks the Fabric loader for the mod id, while read and
 * write resolve the class and field again on every call. Any failure becomes the caller's fallback
 * or a debug log line rather than an exception.
 */
package dev.welvoria.client.compat;

import java.lang.reflect.Field;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and toggles the public static booleans of Hero's Elytra Optimizer through reflection when
 * that mod is installed.
 */
public final class ElytraOptimizationBridge {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    private static final String MOD_ID = "heroselytraoptimizer";
    private static final String CLASS_NAME = "hero.bane.elytraoptimizer.ElytraOptimizer";

    private ElytraOptimizationBridge() {
    }

    public static boolean isLoaded() {
        try {
            return FabricLoader.getInstance().isModLoaded(MOD_ID);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean read(String fieldName, boolean fallback) {
        try {
            Field field = Class.forName(CLASS_NAME).getField(fieldName);
            // Passing null as the target works only for static fields; an instance field throws,
            // and the caller gets fallback.
            return field.getBoolean(null);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    public static void write(String fieldName, boolean value) {
        try {
            Field field = Class.forName(CLASS_NAME).getField(fieldName);
            field.setBoolean(null, value);
        } catch (Throwable exception) {
            LOGGER.debug("Could not update Hero's Elytra Optimizer field {}", fieldName, exception);
        }
    }
}
