package dev.welvoria.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import dev.welvoria.client.config.ProfileManager;
import dev.welvoria.client.module.Module;
import dev.welvoria.client.module.ModuleManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J7 profiles and J24 save, booted on a game directory that already holds a config with other
 * performance values and a profile file with "Default" and "Profile 3". The profile buttons sit in
 * the module menu's footer (see MenuTest for its layout).
 */
class ProfilesTest {
    private static final String CLOCK = "welvoria.hud.clock";
    /** welvoria.json's performance section as the game's video options hold it (the frame-rate limit tops out at 260). */
    private static final List<Object> SAVED_PERFORMANCE = Arrays.asList(20, 6, 260, false, CloudStatus.OFF, false, 2, false);
    private static Minecraft client;
    private static List<Object> afterFirstTick;

    @BeforeAll
    static void boot() throws Exception {
        Path dir = Files.createTempDirectory("welvoria-game");
        Files.writeString(dir.resolve("welvoria.json"), """
            {"performance": {"renderDistance": 20, "simulationDistance": 6, "fpsLimit": 500, "vsync": false,
              "clouds": false, "smoothLighting": false, "mipmaps": 2, "entityShadows": false},
             "modules": {"welvoria.hud.clock": {"enabled": false, "values": {}}}}""");
        Files.writeString(dir.resolve("seaclient-profiles.json"), """
            {"active": "Default", "profiles": {
              "Default": {"welvoria.hud.clock": {"enabled": false, "values": {}}},
              "Profile 3": {"welvoria.hud.clock": {"enabled": true, "values": {}}}}}""");
        client = TestHost.boot(dir);
        String config = Files.readString(dir.resolve("welvoria.json"));
        client.runTick();
        afterFirstTick = videoOptions();
        assertEquals(config, Files.readString(dir.resolve("welvoria.json")), "nothing saved yet");
    }

    private static List<Object> videoOptions() {
        Options o = client.options;
        return Arrays.asList(o.renderDistance().get(), o.simulationDistance().get(), o.framerateLimit().get(),
            o.enableVsync().get(), o.cloudStatus().get(), o.ambientOcclusion().get(), o.mipmapLevels().get(),
            o.entityShadows().get());
    }

    private static void openMenu() {
        client.gui.setScreen(null);
        client.keyboardHandler.tap("key.keyboard.right.shift");
        client.runTick();
    }

    private static void click(int x, int y) {
        client.mouseHandler.click(x, y, 0);
    }

    /** The active profile is `name`, and the clock is on or off live, in welvoria.json and in that profile. */
    private static void assertProfile(String name, boolean clockOn) {
        JsonObject file = Saved.file("seaclient-profiles.json");
        assertEquals(name, file.get("active").getAsString());
        assertEquals(clockOn, ModuleManager.getInstance().getModule(CLOCK).isEnabled());
        assertEquals(clockOn, Saved.enabled(CLOCK));
        assertEquals(clockOn, file.getAsJsonObject("profiles").getAsJsonObject(name)
            .getAsJsonObject(CLOCK).get("enabled").getAsBoolean());
    }

    @Test
    void profilesAreCreatedSwitchedAndCycledEachWithItsOwnModuleStates() {
        openMenu();
        click(185, 333); // >
        assertProfile("Profile 3", true);
        click(203, 333); // + copies the live state under the first free name
        assertProfile("Profile 4", true);
        click(100, 285); // Clock card (ninth: third row, first column)
        assertProfile("Profile 4", false);
        click(117, 333); // <
        assertProfile("Profile 3", true);
        click(185, 333);
        assertProfile("Profile 4", false);
        click(185, 333);
        click(185, 333); // past the last profile to the first and on
        assertProfile("Profile 3", true);
        assertEquals(Arrays.asList("Default", "Profile 3", "Profile 4"), ProfileManager.getInstance().names());
    }

    @Test
    void theSavedPerformanceSettingsApplyAtTheFirstTickAndASaveWritesConfigAndActiveProfile() {
        assertEquals(SAVED_PERFORMANCE, afterFirstTick);
        client.options.renderDistance().set(2); // the save applies the section again
        openMenu();
        click(100, 120); // Scoreboard card, the first one
        String id = "welvoria.hud.scoreboard";
        assertTrue(Saved.enabled(id));
        JsonObject profiles = Saved.file("seaclient-profiles.json");
        assertTrue(profiles.getAsJsonObject("profiles").getAsJsonObject(profiles.get("active").getAsString())
            .getAsJsonObject(id).get("enabled").getAsBoolean());
        assertEquals(SAVED_PERFORMANCE, videoOptions());
    }

    @Test
    void switchingToNoProfileAnUnknownOneOrTheActiveOneChangesNothing() throws Exception {
        ProfileManager profiles = ProfileManager.getInstance();
        Module clock = ModuleManager.getInstance().getModule(CLOCK);
        Path file = client.gameDirectory.toPath().resolve("seaclient-profiles.json");
        String active = profiles.active();
        String before = Files.readString(file);
        clock.toggle(); // a live change that a real switch would store and save
        for (String name : new String[] {null, "Nope", active}) {
            profiles.switchTo(name);
            assertEquals(active, profiles.active());
            assertEquals(before, Files.readString(file));
        }
        clock.toggle();
    }
}
