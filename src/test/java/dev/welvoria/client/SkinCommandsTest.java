/*
 * Exercises the skin chat commands and the Skin Changer's Copy setting against a local stub host
 * that serves one green 64 × 64 PNG. Before every test the skin library is emptied and the client
 * joins a fresh world with Alex in the tab list. The checks compare the local player's skin with
 * Alex's tab-list skin and with the skin held before anything changed, and they read the last chat
 * line for the command's feedback.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welvoria.client.module.Module;
import dev.welvoria.stubs.skinhost.SkinHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J21: the skin commands and the Skin Changer's Copy setting change the local player's skin. */
class SkinCommandsTest {
    /**
     * This is an opaque ARGB colour, compared exactly with pixels read back from the registered
     * skin texture.
     */
    private static final int GREEN = 0xFF00FF00;
    private static Minecraft client;
    private static SkinHost host;
    @TempDir
    static Path skins;

    @BeforeAll
    static void start() throws Exception {
        client = TestHost.boot();
        // The test below expects a skin requested as Zed to come back with the SLIM model and
        // green pixels.
        SkinTests.png(skins.resolve("Zed.slim.png"), 64, 64, GREEN);
        host = SkinHost.start(skins);
    }

    @AfterAll
    static void stop() {
        host.close();
    }

    /** Each test starts in a fresh world (a new tab list) with Alex listed, and an empty library. */
    @BeforeEach
    void join() throws Exception {
        SkinTests.emptyLibrary();
        client.joinWorld("Alex");
    }

    private static PlayerSkin skin() {
        return client.player.getSkin();
    }

    private static PlayerSkin alex() {
        return client.getConnection().getPlayerInfo("Alex").getSkin();
    }

    private static String lastChat() {
        List<Component> messages = client.gui.getChat().getMessages();
        // Throws when the chat is empty, so it is only called after a command has posted a
        // message.
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void copyLookUpAndResetTheSkin() throws Exception {
        // The skin from before any command is kept so the reset steps can be compared against it.
        PlayerSkin own = skin();
        assertNotEquals(own, alex());
        // The copy is asserted straight away, and "alex" in lower case still finds the listed
        // Alex.
        client.sendChat("/seaclientc skin copy alex");
        assertEquals(alex(), skin());
        assertEquals("Copying that player's skin.", lastChat());

        client.sendChat("/seaclientc skin Zed");
        // Applying by name finishes later, so the test waits until the worn texture's namespace is
        // "seaclient".
        TestHost.await(client, () -> skin().body().texturePath().getNamespace().equals("seaclient"));
        assertEquals(PlayerModelType.SLIM, skin().model());
        DynamicTexture worn = (DynamicTexture) client.getTextureManager().getTexture(skin().body().texturePath());
        // The PNG is one colour throughout, so any pixel would do; (10, 10) is simply inside it.
        assertEquals(GREEN, worn.getPixels().getPixel(10, 10));

        // Reset goes back past both changes to the skin from before the first one.
        client.sendChat("/seaclientc skin reset");
        assertEquals(own, skin());
        assertEquals("Skin reset to the session skin.", lastChat());
    }

    @Test
    void unknownNamesAreReportedInChatAndLeaveTheSkin() throws Exception {
        PlayerSkin own = skin();
        client.sendChat("/seaclientc skin copy Nobody");
        // A failed copy reports in chat straight away, while a failed lookup by name arrives later
        // and has to be waited for.
        assertEquals("No player named Nobody in the tab list.", lastChat());
        client.sendChat("/seaclientc skin Nobody");
        TestHost.await(client, () -> lastChat().startsWith("Could not apply"));
        assertEquals("Could not apply the skin of Nobody: Minecraft username not found.", lastChat());
        assertEquals(own, skin());
    }

    /** Clicks the Copy setting until it shows the wanted choice, as a player cycles it. */
    private static void chooseCopy(Module module, String choice) {
        // At most five clicks are made on the Copy row (row 1), so a choice that never comes up
        // ends in the assertion failing instead of an endless loop.
        for (int i = 0; i < 5 && !module.getString("copy", "").equals(choice); i++) SkinTests.clickSettings(client, 1);
        assertEquals(choice, module.getString("copy", ""));
    }

    @Test
    void copySettingCopiesWhileEnabledAndDisablingResets() {
        Module module = SkinTests.skinChanger();
        PlayerSkin own = skin();
        SkinTests.openSettings(client);
        assertFalse(module.isEnabled());
        chooseCopy(module, "Alex");
        // While the module is off, the choice is only stored and the skin stays as it was.
        assertEquals(own, skin()); // only stored while the module is off

        // Row -1 is the Enabled button, so this click turns the module on.
        SkinTests.clickSettings(client, -1);
        assertTrue(module.isEnabled());
        // Choosing Reset first means that choosing Alex afterwards is a real change, made while
        // the module is enabled.
        chooseCopy(module, "Reset");
        chooseCopy(module, "Alex");
        assertEquals(alex(), skin());
        chooseCopy(module, "Reset");
        assertEquals(own, skin());
        chooseCopy(module, "Alex");
        assertEquals(alex(), skin());

        // Turning the module off brings back the skin from before the test, even though Copy still
        // reads Alex.
        SkinTests.clickSettings(client, -1);
        assertFalse(module.isEnabled());
        assertEquals(own, skin());
    }
}
