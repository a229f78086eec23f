/*
 * Checks the anti-alt alias by real drawing: each test renders text into a BufferedImage through
 * GuiGraphicsExtractor and compares the pixel arrays, so two texts count as alike only when every
 * pixel matches. All tests share one booted client and the anti-alt module looked up once in join.
 * State such as the alias and the module's enabled flag carries over from one test to the next.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J23: the session name "Steve" is drawn as the alias in on-screen text. */
class AliasTest {
    /**
     * Shared by every test; join boots it and enters a world once before any test runs.
     */
    private static Minecraft client;
    private static Module antiAlt;

    @BeforeAll
    static void join() {
        client = TestHost.boot();
        client.joinWorld();
        antiAlt = ModuleManager.getInstance().getModule("welvoria.antialt");
    }

    /** Pixels of the text drawn through GuiGraphicsExtractor.text (a String, or a Component). */
    private static int[] drawn(Object text) {
        // 300 by 24 pixels holds one line of text drawn at (2, 2); both sides of each comparison
        // use the same size, so the arrays line up pixel for pixel.
        BufferedImage image = new BufferedImage(300, 24, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client, image);
        // Component and String go through separate text overloads, and the first test checks the
        // alias on both.
        if (text instanceof Component component) graphics.text(client.font, component, 2, 2, -1, true);
        else graphics.text(client.font, (String) text, 2, 2, -1, true);
        graphics.close();
        // Reads the whole image row by row with a scan width of 300, giving 7200 ARGB ints to
        // compare.
        return image.getRGB(0, 0, 300, 24, null, 0, 300);
    }

    @Test
    void aliasCommandDrawsTheAliasForTheSessionNameInAnyCase() {
        client.sendChat("/seaclientc alias Zed");
        var chat = client.gui.getChat().getMessages();
        assertEquals("Display alias set to Zed (client-side only).", chat.get(chat.size() - 1).getString());
        // Equal pixels mean "Steve" and "sTEVE" were both drawn as Zed, so the session name is
        // matched ignoring case anywhere in the string.
        assertArrayEquals(drawn("<Zed> hi Zed"), drawn("<Steve> hi sTEVE"));
        assertArrayEquals(drawn(Component.literal("Zed joined")), drawn(Component.literal("STEVE joined")));

        // After the toggle the texts differ again, so the replacement follows the module's state
        // and not the alias alone.
        antiAlt.toggle();
        assertFalse(Arrays.equals(drawn("Zed joined"), drawn("Steve joined")));
        assertFalse(Arrays.equals(drawn(Component.literal("Zed joined")), drawn(Component.literal("Steve joined"))));
    }

    @Test
    void anAliasEqualToTheNameIgnoringCaseLeavesTextAsItIs() {
        client.sendChat("/seaclientc alias steve");
        // With the alias equal to the name ignoring case, "steve" and "Steve" keep their own
        // letters; had either been replaced, both would draw the same.
        assertFalse(Arrays.equals(drawn("steve"), drawn("Steve")));
        // Leaves the module off for whichever test runs next.
        antiAlt.setEnabled(false);
    }

    @Test
    void editAliasButtonOpensChatHoldingTheCommand() {
        // Right shift, the module menu key, opens the HUD editor once a tick has handled the tap.
        client.keyboardHandler.tap("key.keyboard.right.shift");
        client.runTick();
        client.mouseHandler.click(320, 180, 0); // the HUD editor's MODS button opens the module menu
        client.mouseHandler.click(480, 59, 0);  // search box
        client.keyboardHandler.type("anti-alt");
        client.mouseHandler.click(128, 110, 1); // right click on the only card opens its settings
        // The clicks here use fixed screen coordinates, so any change to the menu's layout moves
        // the targets this test hits.
        client.renderFrame();
        client.mouseHandler.click(430, 105, 0); // the first setting row: "Alias: ..." <  Open  >
        // Open replaces the screen with chat holding the command and a trailing space, ready for
        // the alias to be typed.
        assertEquals("/seaclientc alias ", assertInstanceOf(ChatScreen.class, client.gui.screen()).getInput().getValue());
    }
}
