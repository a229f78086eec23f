/*
 * Boots the client mod: loads the config, registers modules and keybinds, loads community, cape
 * and grant data, then wires HUD rendering, the /seaclientc command tree, a join handler and an
 * end-of-tick handler. The static config and configManager fields are shared by saveConfig and
 * getConfig and stay null until onInitializeClient runs, so saveConfig does nothing before then.
 * On join, and whenever the cape selection file reports a change, sendCapeSelection pushes the
 * local cape choice to the server. The tick handler polls the file-backed data every 40 ticks,
 * handles the menu key, and drives freelook, the modules and the optimizer every tick.
 */
package dev.welvoria.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.welvoria.client.community.CapeSelection;
import dev.welvoria.client.community.CapeSelectionManager;
import dev.welvoria.client.community.CommunityManager;
import dev.welvoria.client.community.CommunityResolver;
import dev.welvoria.client.community.Rank;
import dev.welvoria.client.community.ServerGrants;
import dev.welvoria.client.config.WelvoriaConfig;
import dev.welvoria.client.config.WelvoriaConfigManager;
import dev.welvoria.client.config.ProfileManager;
import dev.welvoria.client.cosmetic.CapeManager;
import dev.welvoria.client.hud.HudManager;
import dev.welvoria.client.module.WelvoriaModuleScreen;
import dev.welvoria.client.module.ModuleManager;
import dev.welvoria.client.module.modules.AntiAltModule;
import dev.welvoria.client.module.modules.ElytraOptimizationModule;
import dev.welvoria.client.module.modules.FreelookModule;
import dev.welvoria.client.network.SeaClientHelloPayload;
import dev.welvoria.client.network.SeaClientNetworking;
import dev.welvoria.client.network.SeaClientSelectionPayload;
import dev.welvoria.client.performance.ClientOptimizer;
import dev.welvoria.client.performance.PerformanceManager;
import dev.welvoria.client.skin.SkinChanger;
import dev.welvoria.client.ui.HudEditorScreen;

import java.nio.file.Files;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class WelvoriaClient implements ClientModInitializer {

    /**
     * Assigned at the start of onInitializeClient and null before it.
     */
    public static WelvoriaClient instance;
    /**
     * Assigned during initialization; the tick handler drains its clicks, so it must be registered
     * before the first client tick.
     */
    public static KeyMapping moduleMenuKey;

    private static WelvoriaConfig config;
    private static WelvoriaConfigManager configManager;
    private static boolean performanceApplied;
    /**
     * Starts false so the first end-of-tick call reapplies the elytra settings once per session,
     * after the game has finished starting.
     */
    private static boolean elytraApplied;
    /**
     * Counts ticks up to 40 and then resets, so the file polling runs about every two seconds at
     * Minecraft's 20 ticks per second.
     */
    private static int communityCheckTicks;

    @Override
    public void onInitializeClient() {
        instance = this;

        configManager = WelvoriaConfigManager.getInstance();
        // Checked before load() so the answer reflects what was on disk before anything reads or
        // writes the config.
        boolean firstLaunch = !Files.exists(configManager.getPath());
        config = configManager.load();

        ModuleManager moduleManager = ModuleManager.getInstance();
        // Modules must be registered first; keybinds and the saved enabled states are then applied
        // to that registered set.
        moduleManager.registerAll();
        moduleManager.registerKeybinds();
        moduleManager.loadFromConfig(config);

        // On first launch the FPS, CPS and ping HUD modules are switched on and saved, overriding
        // whatever loadFromConfig applied.
        if (firstLaunch) {
            enableFirstLaunchHud(moduleManager, config);
        }

        ProfileManager.getInstance().load();

        // community ranks, the optional remote config, and cape selection
        CommunityManager.getInstance().load();
        // The remote URL comes from the config just loaded, so the config must be read before this
        // point.
        CommunityManager.getInstance().setRemoteUrl(config.communityUrl);
        CapeSelectionManager.getInstance().load();
        ServerGrants.initialize(Minecraft.getInstance().gameDirectory.toPath());
        SeaClientNetworking.register();
        CapeManager.getInstance().loadLocalCapes();
        // Runs after the local capes are loaded so the cape modules see the current set.
        ModuleManager.getInstance().refreshCapeModules();

        // render every enabled HUD module
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("welvoria", "modules"),
            (graphics, deltaTracker) ->
                HudManager.getInstance().renderAll(graphics, Minecraft.getInstance(), deltaTracker));

        // open the module menu with a right-shift tap
        moduleMenuKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.welvoria.modulemenu",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_RSHIFT,
            ModuleManager.category()));

        // client-side /seaclientc commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(ClientCommands.literal("seaclientc")
                .then(ClientCommands.literal("reload").executes(ctx -> {
                    // Reloads community data and local capes only; the cape selection file is left
                    // to the tick poll.
                    CommunityManager.getInstance().reload();
                    CapeManager.getInstance().loadLocalCapes();
                    ctx.getSource().sendFeedback(
                        Component.literal("SeaClient community data reloaded."));
                    // Brigadier treats the returned count as success, so every branch here returns
                    // 1 even when the lookup finds nothing.
                    return 1;
                }))
                .then(ClientCommands.literal("rank").executes(ctx -> {
                    Minecraft client = Minecraft.getInstance();
                    String selfName = client.player == null
                        ? "" : client.player.getGameProfile().name();
                    Rank rank = CommunityResolver.getRank(selfName);
                    // A null rank means the resolver has no rank for this name, including when no
                    // player exists outside a world.
                    if (rank == null) {
                        ctx.getSource().sendFeedback(
                            Component.literal("No SeaClient rank assigned."));
                    } else {
                        ctx.getSource().sendFeedback(rank.badge().append(
                            Component.literal("is your current rank.")));
                    }
                    return 1;
                }))
                .then(ClientCommands.literal("skin")
                    .then(ClientCommands.literal("reset").executes(ctx -> {
                        SkinChanger.reset();
                        ctx.getSource().sendFeedback(
                            Component.literal("Skin reset to the session skin."));
                        return 1;
                    }))
                    .then(ClientCommands.literal("copy")
                        .then(ClientCommands.argument("player", StringArgumentType.word())
                            .executes(ctx -> {
                                // Failures from copyFrom are reported as chat feedback using the
                                // exception message rather than failing the command.
                                try {
                                    SkinChanger.copyFrom(
                                        StringArgumentType.getString(ctx, "player"));
                                    ctx.getSource().sendFeedback(Component.literal(
                                        "Copying that player's skin."));
                                } catch (Exception e) {
                                    ctx.getSource().sendFeedback(
                                        Component.literal(e.getMessage()));
                                }
                                return 1;
                            })))
                    .then(ClientCommands.argument("username", StringArgumentType.word())
                        .executes(ctx -> {
                            // The literals reset and copy are matched before this argument, so any
                            // other single word is treated as a username.
                            SkinChanger.fromUsername(
                                StringArgumentType.getString(ctx, "username"));
                            ctx.getSource().sendFeedback(Component.literal(
                                "Looking up the skin for that username..."));
                            return 1;
                        })))
                .then(ClientCommands.literal("alias")
                    .then(ClientCommands.argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            String alias = StringArgumentType.getString(ctx, "name");
                            // The alias is handed to AntiAltModule and, as the feedback says, only
                            // affects this client.
                            AntiAltModule.setAlias(alias);
                            ctx.getSource().sendFeedback(Component.literal(
                                "Display alias set to " + alias + " (client-side only)."));
                            return 1;
                        })))));

        // Data is refreshed before anything is sent, so the selection sent at the end reflects the
        // file as it is at join time.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            CommunityManager.getInstance().reload();
            CapeSelectionManager.getInstance().load();
            CapeManager.getInstance().loadLocalCapes();
            // The hello payload goes out before the cape selection, so the server receives them in
            // that order.
            ClientPlayNetworking.send(SeaClientHelloPayload.create());
            ModuleManager.getInstance().refreshCapeModules();
            sendCapeSelection();
        });

        // check the key every tick so the press is never missed, and reapply
        // the elytra tweaks and the saved performance settings once
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (!elytraApplied) {
                ElytraOptimizationModule.reapplyConfigured();
                elytraApplied = true;
            }
            if (!performanceApplied) {
                PerformanceManager.getInstance().apply(config.performance);
                performanceApplied = true;
            }

            // pick up changes to the community data and cape selection files
            if (++communityCheckTicks >= 40) {
                communityCheckTicks = 0;
                CommunityManager.getInstance().tick();
                CapeSelectionManager.getInstance().tick();
                ModuleManager.getInstance().refreshCapeModules();
                if (CapeSelectionManager.getInstance().consumeChanged()) {
                    ModuleManager.getInstance().refreshCapeModules();
                    sendCapeSelection();
                }
            }

            // A while loop drains every queued click so that no press is lost between ticks.
            while (moduleMenuKey.consumeClick()) {
                Screen current = client.gui.screen();
                // A press while the HUD editor is open closes it, and continue moves on to the
                // next queued click.
                if (current instanceof HudEditorScreen) {
                    current.onClose();
                    continue;
                }
                // with a world loaded the same key opens the HUD editor instead
                client.gui.setScreen(client.player == null
                    ? new WelvoriaModuleScreen()
                    : new HudEditorScreen());
            }

            // Freelook is looked up by id each tick and given its own keybind, apart from the
            // general module tick.
            var freelook = ModuleManager.getInstance()
                .getModule("welvoria.freelook");
            FreelookModule.tick(client,
                ModuleManager.getInstance().getKeybind(freelook));

            ModuleManager.getInstance().tick(client);

            ClientOptimizer.tick(client);
        });
    }

    /** Sends the local cape choice to the server when connected. */
    private static void sendCapeSelection() {
        Minecraft client = Minecraft.getInstance();
        // Without a player or an open connection there is nowhere to send to, so this is a no-op,
        // for example when it is called from the poll before joining.
        if (client == null || client.player == null
            || client.getConnection() == null) {
            return;
        }
        String self = client.player.getGameProfile().name();
        CapeSelection selection =
            CapeSelectionManager.getInstance().localSelection(self);
        // MINECRAFT and any other mode fall to the default branch and are sent as minecraft.
        String mode = switch (selection.mode()) {
            case SEACLIENT -> "seaclient";
            case NONE -> "none";
            default -> "minecraft";
        };
        // The cape id is sent only in seaclient mode; the other modes always send an empty string.
        String cape = selection.mode()
            == CapeSelection.Mode.SEACLIENT
            ? selection.cape() : "";
        ClientPlayNetworking.send(
            SeaClientSelectionPayload.create(mode, cape));
    }

    public static void saveConfig() {
        // Before onInitializeClient has run, both fields are null and saving is skipped.
        if (config == null || configManager == null) {
            return;
        }

        // Module states are copied into the config object before it is written, so the saved file
        // holds the live states.
        ModuleManager.getInstance().writeToConfig(config);
        configManager.save(config);

        // the active profile mirrors the live settings
        ProfileManager.getInstance().captureCurrent();

        // Performance settings are reapplied on every save, not only when they change.
        PerformanceManager.getInstance().apply(config.performance);
    }

    private static void enableFirstLaunchHud(ModuleManager moduleManager, WelvoriaConfig config) {
        // Ids with no registered module are skipped without error.
        String[] ids = {"welvoria.hud.fps", "welvoria.hud.cps", "welvoria.hud.ping"};
        for (String id : ids) {
            var module = moduleManager.getModule(id);
            if (module != null) {
                module.setEnabled(true);
            }
        }
        // Saved immediately so the enabled HUD modules persist even if saveConfig is never called;
        // this relies on configManager being set earlier in init.
        moduleManager.writeToConfig(config);
        configManager.save(config);
    }

    public static WelvoriaConfig getConfig() {
        // Returns null until initialization has loaded the config.
        return config;
    }
}
