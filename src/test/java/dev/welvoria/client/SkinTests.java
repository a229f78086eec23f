/*
 * What the skin job tests share: skin PNGs, an empty skin library and the Skin Changer's settings
 * panel as the module menu opens it.
 */
package dev.welvoria.client;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.skin.SkinLibraryManager;
import dev.welvoria.client.ui.ModuleSettingsScreen;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;

final class SkinTests {
    private SkinTests() {}

    static Module skinChanger() {
        return ModuleManager.getInstance().getModule("welvoria.skinchanger");
    }

    /** Writes a PNG of the given size in one colour. */
    static Path png(Path file, int width, int height, int argb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) image.setRGB(x, y, argb);
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    /** Deletes the skin library under user.home, so no test sees another's skins. */
    static void emptyLibrary() throws IOException {
        Path dir = SkinLibraryManager.directory();
        Files.deleteIfExists(dir.resolveSibling("skin-library.json"));
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
        }
    }

    static void openSettings(Minecraft client) {
        client.gui.setScreen(new ModuleSettingsScreen(null, skinChanger()));
    }

    /**
     * Clicks the settings panel's Enabled button (row -1) or the control of a setting row (0 the
     * library, 1 Copy). At 640 x 360 the panel is scaled by 0.8 * 360 / 330 and centred; its hit
     * areas come from the last frame, so a frame is drawn first.
     */
    static void clickSettings(Minecraft client, int row) {
        client.renderFrame();
        float s = 0.8F * 360F / 330F, x = (640 / s - 460) / 2, y = (360 / s - 300) / 2;
        client.mouseHandler.click((row < 0 ? x + 404 : x + 356) * s, (row < 0 ? y + 20 : y + 64 + 22 * row) * s, 0);
    }
}
