// Stand-in for the game client: singleton state plus the host actions (boot, tick, frame, join).
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.impl.client.rendering.hud.HudElementRegistryImpl;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.fabric.impl.networking.client.ClientNetworkingImpl;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font;
    public final Gui gui;
    public final MouseHandler mouseHandler;
    public final KeyboardHandler keyboardHandler;
    public LocalPlayer player;
    public ClientLevel level;
    /** The entity under the crosshair, or null. */
    public Entity crosshairPickEntity;
    public final GameRenderer gameRenderer = new GameRenderer();

    private final User user;
    private final Window window;
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private ClientPacketListener connection;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Deque<Long> frameTimes = new ArrayDeque<>();
    private volatile boolean running = true;

    private Minecraft(File gameDirectory, User user) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.user = user;
        this.window = new Window();
        this.options = new Options();
        this.font = new Font();
        this.gui = new Gui(this);
        this.mouseHandler = new MouseHandler(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    /**
     * Host action: creates the client for the game directory (created if missing) and an offline
     * session user with that name.
     */
    public static Minecraft boot(Path gameDirectory, String userName) {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        File dir = gameDirectory.toAbsolutePath().toFile();
        dir.mkdirs();
        return new Minecraft(dir, new User(userName));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /** The connection to the joined world, or null outside one. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Queues the task; the next runTick runs it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Frames drawn by renderFrame during the last second. */
    public int getFps() {
        long now = System.nanoTime();
        while (!frameTimes.isEmpty() && now - frameTimes.peekFirst() > 1_000_000_000L) frameTimes.pollFirst();
        return frameTimes.size();
    }

    public boolean isDemo() {
        return false;
    }

    public boolean allowsMultiplayer() {
        return true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Host action: one client tick. Runs the tasks queued before it, ticks the player and the
     * level's entities (if in a world), then fires END_CLIENT_TICK.
     */
    public void runTick() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            task.run();
        }
        if (player != null) player.tick();
        if (level != null) level.tickEntities();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Host action: draws one 1280x720 frame: sets up the camera on the player (the stand-in draws
     * no world, only a sky colour), the registered HUD elements, the scoreboard sidebar
     * (in a world whose scoreboard shows one), the tab list while its key is held, recent chat,
     * then the open screen and its tooltip.
     */
    public BufferedImage renderFrame() {
        BufferedImage frame = new BufferedImage(window.getScreenWidth(), window.getScreenHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(this, frame);
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), level != null ? 0xFF78A7FF : 0xFF000000);
        if (player != null) gameRenderer.getMainCamera().setup(player);
        HudElementRegistryImpl.render(graphics, DeltaTracker.ONE);
        if (level != null) {
            Objective sidebar = level.getScoreboard().getDisplayObjective(DisplaySlot.SIDEBAR);
            if (sidebar != null) gui.getHud().displayScoreboardSidebar(graphics, sidebar);
        }
        if (connection != null && options.keyPlayerList.isDown()) {
            gui.getTabList().render(graphics, connection.getListedOnlinePlayers());
        }
        Screen screen = gui.screen();
        gui.getChat().render(graphics, font, screen instanceof ChatScreen);
        if (screen != null) {
            screen.extractRenderState(graphics, (int) mouseHandler.guiX(), (int) mouseHandler.guiY(), 1.0F);
        }
        graphics.renderDeferredElements();
        graphics.close();
        frameTimes.addLast(System.nanoTime());
        return frame;
    }

    /**
     * Host action: joins a world whose tab list holds the local player and the named players, closes
     * the open screen and fires the JOIN event.
     */
    public ClientPacketListener joinWorld(String... tabListPlayers) {
        connection = ClientPacketListener.join(this, tabListPlayers);
        gui.setScreen(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientNetworkingImpl.sender(), this);
        return connection;
    }

    /**
     * Host action: a line typed into chat. "/..." runs a client command (its feedback and errors go
     * to chat); other text is shown as the player's chat message.
     */
    public void sendChat(String line) {
        if (line.isEmpty()) return;
        if (line.startsWith("/")) {
            ClientCommandInternals.executeCommand(line.substring(1));
        } else {
            gui.getChat().addMessage(Component.literal("<" + user.getName() + "> " + line));
        }
    }

    /** Host action: the server sends a play payload (id and encoded bytes) to this client. */
    public void deliverPayload(Identifier id, byte[] bytes) {
        ClientNetworkingImpl.receive(id, bytes);
    }

    /** Host view: every payload this client sent, oldest first. */
    public List<ClientNetworkingImpl.SentPayload> sentPayloads() {
        return ClientNetworkingImpl.sent();
    }
}
