/*
 * Drives the skin library screen through clicks and typing in a joined world, with a stub host
 * serving a green slim skin and a blue plain one. A red mine.png sits outside the served folder
 * and is added as a file skin. Before every test the library is emptied. Helpers find a widget by
 * its exact label and click its centre, so the tests depend on the exact wording of labels; skin
 * rows are the labels that start with a filled or hollow star. Results are checked against the
 * library's entries, the worn skin's texture and pixels read from rendered frames.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvoria.client.skin.SkinLibraryManager;
import dev.welvoria.client.skin.SkinLibraryManager.SkinEntry;
import dev.welvoria.client.ui.SeaWidgets;
import dev.welvoria.client.ui.SkinLibraryScreen;
import dev.welvoria.stubs.skinhost.SkinHost;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J22: the skin library screen adds, applies, previews, favourites, renames, deletes and pages skins. */
class SkinLibraryTest {
    private static final int GREEN = 0xFF00FF00;
    private static Minecraft client;
    private static SkinHost host;
    @TempDir
    static Path dir;
    /**
     * This file is added straight through SkinLibraryManager.addFile, not downloaded from the
     * host.
     */
    private static Path mine;

    @BeforeAll
    static void start() throws Exception {
        client = TestHost.boot();
        client.joinWorld();
        // The served files go in their own subfolder, so the host serves only Zed.slim.png and
        // plain.png and never mine.png.
        Path served = Files.createDirectory(dir.resolve("served"));
        SkinTests.png(served.resolve("Zed.slim.png"), 64, 64, GREEN);
        SkinTests.png(served.resolve("plain.png"), 64, 64, 0xFF0000FF);
        mine = SkinTests.png(dir.resolve("mine.png"), 64, 64, 0xFFFF0000);
        host = SkinHost.start(served);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    @BeforeEach
    void emptyLibrary() throws IOException {
        SkinTests.emptyLibrary();
    }

    private static List<String> labels() {
        // Reads the labels of the open screen's children, so a screen has to be open when it is
        // called.
        return client.gui.screen().children().stream().map(widget -> widget.getMessage().getString()).toList();
    }

    /** The skin rows of the open page, in order. */
    private static List<String> rows() {
        // A filled star marks a favourite and a hollow star marks any other skin; both kinds count
        // as rows.
        return labels().stream().filter(label -> label.startsWith("★ ") || label.startsWith("☆ ")).toList();
    }

    /**
     * When no widget matches, the AssertionError lists every label the screen has, which shows
     * what was there instead.
     */
    private static AbstractWidget widget(String label) {
        return client.gui.screen().children().stream().filter(w -> w.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no " + label + " in " + labels()));
    }

    private static void click(String label) {
        AbstractWidget widget = widget(label);
        // Clicks the centre in GUI coordinates; for example, a widget at x 100 that is 50 wide is
        // clicked at x 125.
        client.mouseHandler.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    /** Clicks into the text box, erases it and types the text. */
    private static void fill(String box, String text) {
        click(box);
        while (!((EditBox) widget(box)).getValue().isEmpty()) client.keyboardHandler.tap("key.keyboard.backspace");
        client.keyboardHandler.type(text);
    }

    @Test
    void manageSkinLibraryAddsByUrlAndUsernameAppliesAndPreviews() throws Exception {
        SkinLibraryManager.addFile(mine, "Mine", "classic"); // what choosing mine.png in the file picker runs
        SkinTests.openSettings(client);
        // Row 0 of the settings panel is the library button, and clicking it replaces the panel
        // with the library screen.
        SkinTests.clickSettings(client, 0); // Manage Skin Library
        assertInstanceOf(SkinLibraryScreen.class, client.gui.screen());

        // The source button's label names the current source, and each click moves it on: from
        // File to URL here, then from URL to Username.
        click("File"); // source: URL
        fill("Skin name", "Plain");
        fill("Skin URL or username", host.textureUrl("plain.png"));
        click("Add Skin");
        // Adding finishes later, so the test waits for the new row to appear instead of checking
        // right away.
        TestHost.await(client, () -> labels().contains("☆ Plain  ·  Classic  ·  url"));
        click("URL"); // source: Username
        // The name is left blank, and the row comes out as Zed with a capital letter, the form
        // stored as the entry's source.
        fill("Skin name", "");
        fill("Skin URL or username", "zed");
        click("Add Skin");
        TestHost.await(client, () -> labels().contains("☆ Zed  ·  Slim  ·  username"));
        assertEquals(List.of("☆ Mine  ·  Classic  ·  file", "☆ Plain  ·  Classic  ·  url", "☆ Zed  ·  Slim  ·  username"), rows());
        List<SkinEntry> entries = SkinLibraryManager.list();
        // A file entry stores only the file name, a URL entry the full URL and a username entry
        // the name as found.
        assertEquals(List.of("mine.png", host.textureUrl("plain.png"), "Zed"), entries.stream().map(SkinEntry::source).toList());

        click("☆ Zed  ·  Slim  ·  username");
        click("Apply");
        PlayerSkin worn = client.player.getSkin();
        assertEquals(PlayerModelType.SLIM, worn.model());
        Identifier texture = worn.body().texturePath();
        AbstractTexture registered = client.getTextureManager().getTexture(texture);
        assertEquals(GREEN, ((DynamicTexture) registered).getPixels().getPixel(10, 10));
        BufferedImage frame = client.renderFrame(); // the 64 x 64 preview at (548, 132), GUI scale 2
        // The preview sits at GUI (548, 132) and the GUI scale is 2, so the sampled pixel is at
        // (1116, 284), 20 pixels inside the preview.
        assertEquals(GREEN, frame.getRGB(2 * 548 + 20, 2 * 132 + 20));
        client.renderFrame();
        // A second frame must reuse the same texture object instead of registering a new one.
        assertSame(registered, client.getTextureManager().getTexture(texture)); // registered once
    }

    @Test
    void favouriteRenameModelAndDeleteInTwoClicks() throws Exception {
        SkinLibraryManager.addFile(mine, "Alpha", "classic");
        SkinLibraryManager.addFile(mine, "Beta", "classic");
        // The screen is opened directly with a null parent, without going through the settings
        // panel.
        client.gui.setScreen(new SkinLibraryScreen(null));
        click("☆ Beta  ·  Classic  ·  file");
        click("Favorite");
        // Favouriting moves Beta above Alpha, so favourites are listed first.
        assertEquals(List.of("★ Beta  ·  Classic  ·  file", "☆ Alpha  ·  Classic  ·  file"), rows());
        // The model change takes effect without Save details, while the new name only counts once
        // Save details is clicked.
        click("Model: Classic"); // saves at once for the selected skin
        fill("Skin name", "Gamma");
        click("Save details");
        assertEquals(List.of("★ Gamma  ·  Slim  ·  file", "☆ Alpha  ·  Classic  ·  file"), rows());

        click("Delete");
        // The first Delete click only arms the delete, so both rows are still there.
        assertEquals(2, rows().size());
        click("Unfavorite"); // any other action disarms the delete
        assertFalse(labels().contains("Confirm delete"));
        click("Delete");
        click("Confirm delete");
        assertEquals(List.of("☆ Alpha  ·  Classic  ·  file"), rows());
    }

    @Test
    void deletingTheOnlySkinOfTheLastPageShowsThePageBefore() throws Exception {
        // Eleven skins, A to K, fill the first page with 10 rows and leave Skin K alone on page
        // two.
        for (char name = 'A'; name <= 'K'; name++) SkinLibraryManager.addFile(mine, "Skin " + name, "classic");
        client.gui.setScreen(new SkinLibraryScreen(null));
        assertEquals(10, rows().size());
        click("Next");
        assertEquals(List.of("☆ Skin K  ·  Classic  ·  file"), rows());
        click("☆ Skin K  ·  Classic  ·  file");
        click("Delete");
        click("Confirm delete");
        assertEquals(10, rows().size());
        // Once the last page is empty, the screen falls back to page 1, which has no Previous
        // button.
        assertFalse(labels().contains("Previous"));

        // The page label ("PAGE 1 / 1 · 10 SKINS") reads as on a library opened afresh.
        BufferedImage shown = client.renderFrame();
        client.gui.setScreen(new SkinLibraryScreen(null));
        // Frame rows 186 to 204 are compared with those of a newly opened screen to check the page
        // label.
        assertTrue(same(shown, client.renderFrame(), 186, 204));
    }

    private static boolean same(BufferedImage a, BufferedImage b, int fromY, int toY) {
        // Compares rows from fromY up to but not including toY across the full width of a, so b
        // has to be at least as large.
        for (int y = fromY; y < toY; y++) for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    /**
     * Adds from a fresh screen in URL (1 click) or Username (2 clicks) mode, then checks that the
     * status line reads the message: the frame equals the one before, with the message drawn
     * where and how the screen draws its status.
     */
    private static void addShows(int modeClicks, String source, String message) throws Exception {
        // A fresh screen starts with the File source, so one click selects URL and two clicks
        // select Username.
        client.gui.setScreen(new SkinLibraryScreen(null));
        for (int i = 0; i < modeClicks; i++) click(i == 0 ? "File" : "URL");
        fill("Skin URL or username", source);
        // The frame is captured before Add Skin is clicked, so the only expected difference
        // afterwards is the status message.
        BufferedImage expected = client.renderFrame();
        Screen asked = client.gui.screen();
        click("Add Skin");
        // The add is only treated as finished once the open screen is a different object from the
        // one the click went to.
        TestHost.await(client, () -> client.gui.screen() != asked);
        SeaWidgets.text(new GuiGraphicsExtractor(client, expected), message, 22, 330, 8F, 0xFF66C6FF);
        // The message is drawn at GUI y 330, which at scale 2 is frame row 660, inside the
        // compared rows 640 to 720.
        assertTrue(same(expected, client.renderFrame(), 640, 720), message);
    }

    @Test
    void refusedSourcesShowTheirMessage() throws Exception {
        addShows(1, "", "Enter a skin URL first.");
        // A plain-http link and a localhost link are both refused with the same message.
        addShows(1, "http://" + SkinHost.TEXTURE_HOST + "/texture/plain.png", "Use a public HTTPS URL to a skin PNG.");
        addShows(1, "https://localhost/texture/plain.png", "Use a public HTTPS URL to a skin PNG.");
        addShows(2, "Nobody", "Minecraft username not found.");
        Path wide = SkinTests.png(dir.resolve("wide.png"), 64, 32, GREEN);
        assertEquals("Minecraft skins must be 64 × 64 PNG files.",
                assertThrows(IOException.class, () -> SkinLibraryManager.addFile(wide, "Wide", "classic")).getMessage());
        // None of the refused sources left an entry in the library.
        assertTrue(SkinLibraryManager.list().isEmpty());

        // A damaged index refuses the add rather than being overwritten with the new skin alone.
        Path index = SkinLibraryManager.directory().resolveSibling("skin-library.json");
        // The first add creates the index file, which the next step then corrupts.
        SkinLibraryManager.addFile(mine, "Mine", "classic");
        // Replacing the favourite flag's boolean with an object leaves an index that can no longer
        // be read.
        String damaged = Files.readString(index).replace("\"favorite\":false", "\"favorite\":{}");
        Files.writeString(index, damaged);
        addShows(1, host.textureUrl("plain.png"), "The skin library index could not be read.");
        // After the refused add, the damaged index is still byte for byte what was written.
        assertEquals(damaged, Files.readString(index));
    }
}
