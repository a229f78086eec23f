/*
 * Starts the stand-in game the way the start does: boots the client in a fresh game directory,
 * loads the mod through the loader from its fabric.mod.json, and sets the title screen. Each test
 * class runs in its own JVM (see pom.xml), so each boots once.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;

public final class TestHost {
    private TestHost() {}

    public static Minecraft boot() {
        try {
            return boot(Files.createTempDirectory("welvoria-game"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Boots in the given game directory, which may already hold config files. */
    public static Minecraft boot(Path gameDir) {
        Minecraft client = Minecraft.boot(gameDir, "Steve");
        FabricLoaderImpl.INSTANCE.launchClient(gameDir);
        client.gui.setScreen(new TitleScreen());
        return client;
    }

    /** Runs n client ticks. */
    public static void ticks(Minecraft client, int n) {
        for (int i = 0; i < n; i++) client.runTick();
    }

    /** Runs ticks until the condition holds, for at most 10 seconds (for work that ends on the client thread). */
    public static void await(Minecraft client, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            client.runTick();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean(), "not done within 10 s");
    }
}
