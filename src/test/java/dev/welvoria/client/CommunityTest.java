/*
 * Tests ranks, server grants, trails and the rules of CommunityResolver on one client booted in a
 * temp directory whose config points communityUrl at a local HttpServer. The server answers with
 * remote ranks for Steve and Alex, community writes the local seaclient-community.json, and grants
 * arrive through SyncPackets.sync. Results are read back through the last chat line from command,
 * the tab list, name tags, the module manager and the resolver. Grants replace one shared table,
 * so each test sends a grants packet of its own before relying on them.
 */
package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.sun.net.httpserver.HttpServer;

import dev.welvoria.client.community.CapeSelection;
import dev.welvoria.client.community.CapeSelectionManager;
import dev.welvoria.client.community.CommunityResolver;
import dev.welvoria.client.community.Rank;
import dev.welvoria.client.community.ServerGrants;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.particle.BubbleParticle;
import net.minecraft.client.particle.EndRodParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J15 trails, J18 ranks, J19 server grants, then the resolver and sync packet rules they rest on. */
class CommunityTest {
    static HttpServer server;
    static Minecraft client;
    static Path dir;
    /**
     * Counts community file writes so each gets a later modification time than the one before.
     */
    static int writes;

    /** The config names a community URL served on 127.0.0.1; the player Steve joins with Alex. */
    @BeforeAll
    static void boot() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the config URL is
        // written.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request gets the same body: Steve ranked Remote and Alex ranked Builder.
        server.createContext("/community.json", exchange -> {
            byte[] body = q("{'players':{'Steve':{'rank':'Remote'},'Alex':{'rank':'Builder'}}}")
                .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        dir = Files.createTempDirectory("welvoria-community");
        Files.writeString(dir.resolve("welvoria.json"),
            q("{'communityUrl':'http://127.0.0.1:" + server.getAddress().getPort() + "/community.json'}"));
        client = TestHost.boot(dir);
        client.joinWorld("Alex");
    }

    @AfterAll
    static void stop() {
        // Stops the server with no delay for exchanges still open.
        server.stop(0);
    }

    @Test
    void rankCommandFollowsLocalFileReloadPollAndRemoteUrlOnNameTagsAndTabList() throws Exception {
        // Empties the grants table so only community data decides the ranks in this test.
        SyncPackets.sync(client, q("{'type':'grants','players':{}}"));
        // A local entry for lowercase steve with no rank checks that names are matched ignoring
        // case.
        community("{'players':{'steve':{}}}");
        command("/seaclientc reload");
        PlayerInfo alex = client.getConnection().getPlayerInfo("Alex");
        // the remote data is fetched in the background and handed to the client thread
        TestHost.await(client, () -> client.gui.getTabList().getNameForDisplay(alex).getString().startsWith("["));
        assertEquals("[Builder] Alex", client.gui.getTabList().getNameForDisplay(alex).getString());
        // the local entry without a rank wins over the remote one, names compared ignoring case
        assertEquals("No SeaClient rank assigned.", command("/seaclientc rank"));

        // Only ticks follow this write, so the Admin rank shows the client picks up the file's
        // newer time without the reload command.
        community("{'players':{'Steve':{'rank':'Admin'}}}");
        TestHost.ticks(client, 40);
        assertEquals("[Admin] is your current rank.", command("/seaclientc rank"));

        // The reload command picks up the Owner change at once, without waiting for ticks.
        community("{'players':{'Steve':{'rank':'Owner'}}}");
        assertEquals("SeaClient community data reloaded.", command("/seaclientc reload"));
        assertEquals("[Owner] is your current rank.", command("/seaclientc rank"));
        // Name tags carry the same bracketed badge as the tab list, then a space and the name.
        assertEquals("[Owner] Steve", new EntityRenderer().getNameTag(client.player).getString());
    }

    @Test
    void grantsPacketGivesCapeModulesTrailsAndCapeChoicesAndIsKeptAcrossRestarts() throws Exception {
        // Steve's entry grants a rank, a cape and a trail, while Alex's holds only a cape choice
        // that CapeSelectionManager resolves.
        SyncPackets.sync(client, q("{'type':'grants','players':{'Steve':{'rank':'Mod','capes':['gold'],"
            + "'cosmetics':['trail_bubble']},'Alex':{'mode':'seaclient','cape':'gold'}}}"));
        ModuleManager modules = ModuleManager.getInstance();
        assertNotNull(modules.getModule("welvoria.cape.gold"));
        assertTrue(modules.getModule("welvoria.cosmetic.bubble").isUnlocked());
        assertEquals(CapeSelection.custom("gold"), CapeSelectionManager.getInstance().resolve("Alex"));
        assertEquals("[Mod] is your current rank.", command("/seaclientc rank"));

        // a restart reads the table back from seaclient-grants.json
        assertTrue(Files.exists(dir.resolve("seaclient-grants.json")));
        // Initializing from an empty directory drops the table and, after ticks, the gold module;
        // initializing from dir reads seaclient-grants.json back and restores each grant.
        ServerGrants.initialize(Files.createTempDirectory("welvoria-empty"));
        TestHost.ticks(client, 40);
        assertNull(modules.getModule("welvoria.cape.gold"));
        ServerGrants.initialize(dir);
        TestHost.ticks(client, 40);
        assertNotNull(modules.getModule("welvoria.cape.gold"));
        assertTrue(modules.getModule("welvoria.cosmetic.bubble").isUnlocked());
        assertEquals(CapeSelection.custom("gold"), CapeSelectionManager.getInstance().resolve("Alex"));
        assertEquals("[Mod] is your current rank.", command("/seaclientc rank"));
    }

    @Test
    void ownedTrailFollowsTheMovingPlayerAndAnUnownedOneStaysLocked() {
        SyncPackets.sync(client, q("{'type':'grants','players':{'Steve':{'cosmetics':['trail_bubble']}}}"));
        Module bubble = ModuleManager.getInstance().getModule("welvoria.cosmetic.bubble");
        Module crystal = ModuleManager.getInstance().getModule("welvoria.cosmetic.crystal");
        assertTrue(bubble.isUnlocked());
        assertFalse(crystal.isUnlocked());
        // both switched on by their keys; only the owned one may draw
        ModuleManager.getInstance().setKeybind(bubble, InputConstants.getKey("key.keyboard.b"));
        ModuleManager.getInstance().setKeybind(crystal, InputConstants.getKey("key.keyboard.c"));
        client.keyboardHandler.tap("key.keyboard.b");
        client.keyboardHandler.tap("key.keyboard.c");
        client.runTick();
        assertTrue(bubble.isEnabled() && crystal.isEnabled());

        // Holding W for ten ticks moves the player so the trail leaves particles, and a bubble
        // must lie within 3 blocks of the player on both x and z.
        client.keyboardHandler.press("key.keyboard.w");
        TestHost.ticks(client, 10);
        client.keyboardHandler.release("key.keyboard.w");
        List<Particle> particles = client.level.particleEngine.getParticles();
        assertTrue(particles.stream().anyMatch(p -> p instanceof BubbleParticle
            && Math.abs(p.getZ() - client.player.getZ()) < 3 && Math.abs(p.getX() - client.player.getX()) < 3));
        // The locked crystal trail, though enabled, must not add any EndRodParticle.
        assertFalse(particles.stream().anyMatch(p -> p instanceof EndRodParticle));
        // Tapping both keys again switches the trails off for later tests.
        client.keyboardHandler.tap("key.keyboard.b");
        client.keyboardHandler.tap("key.keyboard.c");
        client.runTick();
    }

    /** The whole grants entry wins over the community one; exact names before ignoring case; bad ids drop. */
    @Test
    void resolverPrefersGrantsEntryMatchesNamesExactlyFirstAndDropsInvalidIds() throws Exception {
        // The community file gives Bob a rank and a red cape; the grants entry for Bob then
        // replaces all of it, not only the fields it names.
        community("{'players':{'Bob':{'rank':'Local','capes':['red']},'Zed':{'rank':'Local'}}}");
        command("/seaclientc reload");
        SyncPackets.sync(client, q("{'type':'grants','players':{'bob':{'rank':'Lower'},"
            + "'Bob':{'capes':['gold','Gold','a-b','" + "x".repeat(41) + "','ok_1'],'cosmetics':['TRAIL_BUBBLE'],"
            + "'mode':'SeaClient','cape':'ok_1'},'Eve':{'mode':'seaclient','cape':'Gold'},"
            + "'Max':{'mode':'NONE','cape':'gold'},'Sam':{'mode':'other','cape':'gold'}}}"));
        // The exact name Bob hits the grants entry with no rank, so getRank gives null; BOB has no
        // exact entry and falls to lowercase bob, giving Lower.
        assertNull(CommunityResolver.getRank("Bob"));
        assertFalse(CommunityResolver.ownsCape("Bob", "red"));
        assertEquals("Lower", CommunityResolver.getRank("BOB").name());
        assertEquals("Local", CommunityResolver.getRank("zed").name());
        // Of the five ids only gold and ok_1 remain: Gold has a capital, a-b a hyphen, and the
        // 41-character id is dropped as too long.
        assertEquals(List.of("gold", "ok_1"), List.copyOf(CommunityResolver.getOwnedCapes("Bob")));
        assertFalse(CommunityResolver.ownsCape("Bob", "Gold"));
        // TRAIL_BUBBLE is upper case and dropped like Gold, so Bob does not own the trail.
        assertFalse(CommunityResolver.hasCosmetic("Bob", "trail_bubble"));
        assertEquals(CapeSelection.custom("ok_1"), CommunityResolver.getSelectedCape("Bob"));
        // Eve chose Gold, which fails the id rules, so she gets the Minecraft cape; Max's NONE
        // matches ignoring case and hides any cape; Sam's unknown mode and Nobody, who has no
        // entry, also fall back to Minecraft.
        assertEquals(CapeSelection.minecraft(), CommunityResolver.getSelectedCape("Eve"));
        assertEquals(CapeSelection.none(), CommunityResolver.getSelectedCape("Max"));
        assertEquals(CapeSelection.minecraft(), CommunityResolver.getSelectedCape("Sam"));
        assertEquals(CapeSelection.minecraft(), CommunityResolver.getSelectedCape("Nobody"));
        // each badge is a new component, so appending to one leaves the next untouched
        Rank rank = CommunityResolver.getRank("BOB");
        rank.badge().append(Component.literal("x"));
        assertEquals("[Lower] ", rank.badge().getString());
    }

    @Test
    void malformedSyncPacketsAreIgnoredAndGrantsReplaceTheWholeTable() {
        SyncPackets.sync(client, q("{'type':'grants','players':{'Steve':{'capes':['gold']}}}"));
        // These lack valid JSON, an object, the grants type or a players object, and none of them
        // changes the table, since the gold cape stays owned.
        for (String bad : new String[] {"not json", "[]", "{}", "{'type':'grants'}", "{'type':'grants','players':[]}",
                "{'type':'other','players':{}}"}) {
            SyncPackets.sync(client, q(bad));
        }
        assertTrue(CommunityResolver.ownsCape("Steve", "gold"));
        assertNotNull(ModuleManager.getInstance().getModule("welvoria.cape.gold"));
        // entries that are not objects or do not fit a member are skipped, the rest replace the table
        SyncPackets.sync(client, q("{'type':'grants','players':{'Steve':5,'Kim':{'rank':'X','capes':'gold'},"
            + "'Eve':{'capes':['red']}}}"));
        assertFalse(CommunityResolver.ownsCape("Steve", "gold"));
        assertNull(ModuleManager.getInstance().getModule("welvoria.cape.gold"));
        // Kim's capes is a string rather than a list, so the whole entry is skipped, rank
        // included.
        assertNull(CommunityResolver.getRank("Kim"));
        assertTrue(CommunityResolver.ownsCape("Eve", "red"));
    }

    /** Writes seaclient-community.json with a new modification time. */
    static void community(String json) throws Exception {
        Path file = dir.resolve("seaclient-community.json");
        Files.writeString(file, q(json));
        // Each write sets a time a billion milliseconds past the last, so the client sees a newer
        // file every time.
        Files.setLastModifiedTime(file, FileTime.fromMillis(1_000_000_000L * ++writes));
    }

    /** Types the command and returns the last chat line. */
    static String command(String line) {
        client.sendChat(line);
        var messages = client.gui.getChat().getMessages();
        return messages.get(messages.size() - 1).getString();
    }

    static String q(String json) {
        // Swaps single quotes for double quotes so JSON can sit in Java strings without escapes;
        // any apostrophe in the data would be swapped too.
        return json.replace('\'', '"');
    }
}
