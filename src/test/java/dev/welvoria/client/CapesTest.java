/*
 * Drives the cape features through files and sync packets on one client booted in a temp
 * directory, then checks what the player renderer submits. boot writes a capes folder with
 * capes.json and two PNGs, plus a community file giving Steve five cape ids, and all tests share
 * that client, the directory and a counter of selection writes. drawnTextures renders the local
 * player with a vanilla cape forced into its skin and returns the submitted texture ids, so each
 * assertion checks render output rather than module state. Tests change shared modules and the
 * selection file, so later tests start from what earlier ones left.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.modules.cosmetics.CapeModule;

import hero.bane.elytraoptimizer.ElytraOptimizer;

import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J17 capes, J20 join and J14 elytra optimization (it draws the chosen cape on the wings). */
class CapesTest {
    /**
     * The cape drawnTextures puts in every skin; seeing it in the output means the skin's own cape
     * was drawn rather than a chosen one.
     */
    static final Identifier VANILLA = Identifier.fromNamespaceAndPath("minecraft", "textures/entity/cape/vanilla.png");
    static Minecraft client;
    static Path dir;
    static Path capes;
    /**
     * Counts selection writes so each write gets a later modification time than the one before.
     */
    static int writes;

    /** Steve owns five capes; the capes folder holds a named 64x32 gold cape and a 128x128 one. */
    @BeforeAll
    static void boot() throws Exception {
        dir = Files.createTempDirectory("welvoria-capes");
        capes = Files.createDirectories(dir.resolve("seaclient/capes"));
        // capes.json mixes a valid entry with a capitalized id, an entry whose id has a space and
        // a bare number; the first test expects the gold module to be named Golden Cape.
        Files.writeString(capes.resolve("capes.json"), q("[{'id':'Gold','name':'Golden Cape'},{'id':'bad id'},5]"));
        Files.write(capes.resolve("gold.png"), png(64, 32));
        // big.png is 128x128 rather than 64x32, and the second test expects choosing it to leave
        // the vanilla cape.
        Files.write(capes.resolve("big.png"), png(128, 128));
        Files.writeString(dir.resolve("seaclient-community.json"),
            q("{'players':{'Steve':{'capes':['gold','net','big','broken','redo']}}}"));
        client = TestHost.boot(dir);
        client.joinWorld("Alex");
        client.runTick(); // registers the textures read from the folder
    }

    @Test
    void ownedCapesFromFolderAndSyncPacketsBecomeModulesAndTheChosenOneIsSavedSentAndDrawn() throws Exception {
        String net = Base64.getEncoder().encodeToString(png(64, 32));
        // Splits the base64 text into two chunks sent with total 2; the test expects net.png to
        // exist after the second one.
        int half = net.length() / 2;
        SyncPackets.sync(client, q("{'type':'cape','id':'net','chunk':0,'total':2,'data':'" + net.substring(0, half) + "'}"));
        SyncPackets.sync(client, q("{'type':'cape','id':'net','chunk':1,'total':2,'data':'" + net.substring(half) + "'}"));
        assertTrue(Files.exists(capes.resolve("net.png")));
        // Cape modules come in the order of Steve's owned list in the community file, not the
        // order of files in the folder.
        assertEquals(List.of("gold", "net", "big", "broken", "redo"), ModuleManager.getInstance().getAllModules().stream()
            .filter(m -> m instanceof CapeModule).map(m -> ((CapeModule) m).capeId()).toList());
        assertEquals("Golden Cape", ModuleManager.getInstance().getModule("welvoria.cape.gold").name());
        Module netCape = ModuleManager.getInstance().getModule("welvoria.cape.net");

        // Records the payload count so sentSince shows only what enabling the cape sends.
        int sent = client.sentPayloads().size();
        netCape.setEnabled(true);
        // The saved selection and the payload are checked only after 40 ticks of the client.
        TestHost.ticks(client, 40);
        assertEquals(q("{'mode':'seaclient','cape':'net'}"), JsonParser.parseString(Files.readString(
            dir.resolve("seaclient-cape-selection.json"))).getAsJsonObject().getAsJsonObject("players").get("Steve").toString());
        assertEquals(List.of("seaclient:selection " + q("{'type':'selection','mode':'seaclient','cape':'net'}")), sentSince(sent));
        // Only the chosen cape is drawn; the skin's vanilla cape from drawnTextures is gone.
        assertEquals(List.of(cape("net")), drawnTextures());

        // none mode, chosen in the selection file, hides the skin's own cape as well
        sent = client.sentPayloads().size();
        // The file is written with a newer modification time, and after the ticks the net module
        // is off.
        selection("{'players':{'Steve':{'mode':'none'}}}");
        TestHost.ticks(client, 40);
        assertFalse(netCape.isEnabled());
        assertEquals(List.of(), drawnTextures());
        // none mode goes out with an empty cape string.
        assertEquals(List.of("seaclient:selection " + q("{'type':'selection','mode':'none','cape':''}")), sentSince(sent));
    }

    /** Unowned, undecodable and wrongly sized capes leave the skin's cape; chunk 0 starts a transfer over. */
    @Test
    void capesThatCannotBeShownLeaveTheSkinsCape() throws Exception {
        String image = Base64.getEncoder().encodeToString(png(64, 32));
        // stolen is not among Steve's owned ids, broken carries data that is not base64, and Upper
        // has a capital letter; the test expects no upper.png.
        SyncPackets.sync(client, q("{'type':'cape','id':'stolen','data':'" + image + "'}"));
        SyncPackets.sync(client, q("{'type':'cape','id':'broken','data':'***'}"));
        SyncPackets.sync(client, q("{'type':'cape','id':'Upper','data':'" + image + "'}"));
        // A new chunk 0 for redo starts the transfer over, so the garbage first piece is dropped
        // and the image is built from the later chunk 0 and chunk 1.
        SyncPackets.sync(client, q("{'type':'cape','id':'redo','chunk':0,'total':2,'data':'garbage'}"));
        SyncPackets.sync(client, q("{'type':'cape','id':'redo','chunk':0,'total':2,'data':'" + image.substring(0, 8) + "'}"));
        SyncPackets.sync(client, q("{'type':'cape','id':'redo','chunk':1,'total':2,'data':'" + image.substring(8) + "'}"));
        assertFalse(Files.exists(capes.resolve("upper.png")));

        // big has the wrong size and broken never decoded, so the test expects each to leave the
        // skin's vanilla cape.
        for (String id : new String[] {"big", "broken"}) {
            ModuleManager.getInstance().getModule("welvoria.cape." + id).setEnabled(true);
            assertEquals(List.of(VANILLA), drawnTextures(), id);
        }
        ModuleManager.getInstance().getModule("welvoria.cape.redo").setEnabled(true);
        assertEquals(List.of(cape("redo")), drawnTextures());
        // Choosing stolen through the file still draws the vanilla cape, since Steve does not own
        // it even though its image was sent.
        selection("{'players':{'Steve':{'mode':'seaclient','cape':'stolen'}}}");
        TestHost.ticks(client, 40);
        assertEquals(List.of(VANILLA), drawnTextures());
    }

    @Test
    void joiningSendsHelloThenTheCapeSelection() throws Exception {
        // The mixed-case mode SeaClient is sent back in lower case.
        selection("{'players':{'Steve':{'mode':'SeaClient','cape':'gold'}}}");
        int sent = client.sentPayloads().size();
        // Rejoining sends the hello payload first, then the selection read from the file.
        client.joinWorld("Alex");
        assertEquals(List.of("seaclient:hello " + q("{'type':'hello','version':'1.0.0'}"),
            "seaclient:selection " + q("{'type':'selection','mode':'seaclient','cape':'gold'}")), sentSince(sent));
    }

    @Test
    void elytraOptimizationSwitchesCapeOnElytraAndTheElytraOptimizerMod() throws Exception {
        Module elytra = ModuleManager.getInstance().getModule("welvoria.elytraoptimization");
        ModuleManager.getInstance().getModule("welvoria.cape.gold").setEnabled(true);
        // With an elytra on the chest, the cape layer draws nothing and the wings layer draws the
        // skin's cape and then the chosen one.
        client.player.setItemSlot(EquipmentSlot.CHEST, Items.ELYTRA.getDefaultInstance());
        // the cape layer gives way to the wings, which draw the skin's cape, then the chosen cape over them
        assertEquals(List.of(VANILLA, cape("gold")), drawnTextures());
        // With capeOnElytra off, only the skin's cape is drawn on the wings.
        elytra.setSetting("capeOnElytra", false);
        assertEquals(List.of(VANILLA), drawnTextures());

        elytra.setSetting("superman", true);
        elytra.setSetting("instantGlide", false);
        assertTrue(ElytraOptimizer.superman && !ElytraOptimizer.instantGlide);
        // Turning the module off clears all three ElytraOptimizer flags and keeps the chosen cape
        // off the wings even with capeOnElytra set; turning it back on restores superman and
        // instantGlide as set and the cape on the wings.
        elytra.toggle();
        assertFalse(ElytraOptimizer.superman || ElytraOptimizer.instantGlide || ElytraOptimizer.showHud);
        elytra.setSetting("capeOnElytra", true);
        assertEquals(List.of(VANILLA), drawnTextures());
        elytra.toggle();
        assertTrue(ElytraOptimizer.superman && !ElytraOptimizer.instantGlide);
        assertEquals(List.of(VANILLA, cape("gold")), drawnTextures());

        // a cape with its own elytra skin puts it on the wings instead
        SyncPackets.sync(client, q("{'type':'cape','id':'net','kind':'elytra','data':'"
            + Base64.getEncoder().encodeToString(png(64, 32)) + "'}"));
        ModuleManager.getInstance().getModule("welvoria.cape.net").setEnabled(true);
        assertEquals(List.of(cape("net_elytra")), drawnTextures());
        // Leaves net off and the chest empty for later tests.
        ModuleManager.getInstance().getModule("welvoria.cape.net").setEnabled(false);
        client.player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
    }

    /** Textures the cape and wings layers submit for the local player, whose skin has a vanilla cape. */
    static List<Identifier> drawnTextures() {
        AvatarRenderer renderer = new AvatarRenderer(client.getEntityModels());
        AvatarRenderState state = renderer.createRenderState(client.player);
        // Sets the cape to VANILLA and the elytra to null, so any VANILLA in the output came from
        // the skin's cape.
        state.skin = new PlayerSkin(state.skin.body(), new ClientAsset.ResourceTexture(VANILLA, VANILLA), null,
            state.skin.model(), true);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, 0xF000F0);
        // Textures come back in submission order, so tests compare the wing layers in the order
        // drawn.
        return collector.submissions().stream().map(SubmitNodeCollector.Submission::texture).toList();
    }

    /** Payloads sent since the given count, as "id json". */
    static List<String> sentSince(int from) {
        var sent = client.sentPayloads();
        // Each payload body is decoded with the UTF-8 string codec, length prefix included, and
        // shown after the payload id.
        return sent.subList(from, sent.size()).stream()
            .map(p -> p.id() + " " + ByteBufCodecs.STRING_UTF8.decode(Unpooled.wrappedBuffer(p.bytes()))).toList();
    }

    static Identifier cape(String id) {
        // The identifier the tests expect a cape texture to be drawn under, for example
        // seaclient:capes/gold.
        return Identifier.fromNamespaceAndPath("seaclient", "capes/" + id);
    }

    /** Writes seaclient-cape-selection.json with a new modification time. */
    static void selection(String json) throws Exception {
        Path file = dir.resolve("seaclient-cape-selection.json");
        Files.writeString(file, q(json));
        // Each write sets a time a billion milliseconds past the last; the third write, for
        // example, gets 3,000,000,000 ms, so the file reads as newer every time.
        Files.setLastModifiedTime(file, FileTime.fromMillis(1_000_000_000L * ++writes));
    }

    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An empty transparent image of the given size; only its width and height matter to the
        // tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    static String q(String json) {
        // Swaps single quotes for double quotes so JSON can sit in Java strings without escapes;
        // any apostrophe in the data would be swapped too.
        return json.replace('\'', '"');
    }
}
