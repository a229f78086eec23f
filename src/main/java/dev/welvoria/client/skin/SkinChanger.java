/*
 * Changes the local player's skin on this client only. The local player's PlayerInfo, found on the
 * connection by the player's id, gets a new skin lookup through PlayerInfoAccessor: the skin of a
 * tab-list player, or a skin from the library registered as a dynamic texture the way CapeManager
 * registers capes. The skin worn before the first change is kept and put back by reset. Library
 * textures are registered once per entry and reused for the library's preview. Every exception
 * thrown here carries a message, since callers show it.
 */
package dev.welvoria.client.skin;

import com.mojang.blaze3d.platform.NativeImage;

import dev.welvoria.client.mixin.PlayerInfoAccessor;
import dev.welvoria.client.skin.SkinLibraryManager.SkinEntry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletionException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SkinChanger {
    private static final Logger LOGGER = LoggerFactory.getLogger("SeaClient");
    /**
     * Registered library textures by entry id; only the client thread touches it.
     */
    private static final Map<String, Identifier> LIBRARY_TEXTURES = new HashMap<>();
    /**
     * The PlayerInfo whose lookup was changed and the skin it had before the first change; both
     * null while nothing is changed. A new PlayerInfo, as after joining another world, starts over.
     */
    private static PlayerInfo changed;
    private static PlayerSkin original;

    private SkinChanger() {
    }

    /**
     * Puts the skin from before the first change back; does nothing when nothing was changed.
     */
    public static void reset() {
        if (changed == null) return;
        PlayerSkin skin = original;
        ((PlayerInfoAccessor) (Object) changed).seaclient$setSkinLookup(() -> skin);
        changed = null;
        original = null;
    }

    /**
     * Wears the skin of the tab-list player of that name, matched ignoring case.
     */
    public static void copyFrom(String name) {
        for (PlayerInfo info : connection().getListedOnlinePlayers()) {
            if (info.getProfile().name().equalsIgnoreCase(name)) {
                wear(localInfo(), info.getSkin());
                return;
            }
        }
        throw new IllegalArgumentException("No player named " + name + " in the tab list.");
    }

    /**
     * Looks the name up through the skin library, which also keeps the skin there, then applies
     * it on the client thread. A failure on either step is reported in chat.
     */
    public static void fromUsername(String name) {
        Minecraft client = Minecraft.getInstance();
        SkinLibraryManager.addFromUsername(name, "").whenComplete((entry, error) -> client.execute(() -> {
            try {
                if (error != null) throw error;
                applyLibrarySkin(entry);
            } catch (Throwable failure) {
                // The lookup's error arrives wrapped in a CompletionException; its cause holds the
                // message worth showing.
                Throwable cause = failure instanceof CompletionException && failure.getCause() != null ? failure.getCause() : failure;
                String message = cause.getMessage() != null ? cause.getMessage() : "Could not load that skin.";
                LOGGER.warn("Could not apply the skin of {}: {}", name, message);
                client.gui.getChat().addMessage(Component.literal("Could not apply the skin of " + name + ": " + message));
            }
        }));
    }

    /**
     * Wears the entry's texture with its arm model, keeping the cape and elytra of the skin worn
     * before the first change.
     */
    public static void applyLibrarySkin(SkinEntry entry) throws IOException {
        Identifier texture = libraryTexture(entry);
        PlayerInfo info = localInfo();
        PlayerSkin own = changed == info ? original : info.getSkin();
        PlayerModelType model = "slim".equals(entry.model()) ? PlayerModelType.SLIM : PlayerModelType.WIDE;
        wear(info, new PlayerSkin(new ClientAsset.ResourceTexture(texture, texture), own.cape(), own.elytra(), model, false));
    }

    /**
     * Registers the entry's PNG as a texture on the first call for that entry and returns the same
     * identifier afterwards.
     */
    public static Identifier libraryTexture(SkinEntry entry) throws IOException {
        Identifier cached = entry == null ? null : LIBRARY_TEXTURES.get(entry.id());
        if (cached != null) return cached;
        byte[] png = SkinLibraryManager.readSkin(entry);
        NativeImage image;
        try {
            image = NativeImage.read(new ByteArrayInputStream(png));
        } catch (Exception exception) {
            throw new IOException("Could not read the skin " + entry.name() + ".", exception);
        }
        Identifier identifier = Identifier.fromNamespaceAndPath("seaclient", "skins/" + entry.id());
        Minecraft.getInstance().getTextureManager().register(identifier, new DynamicTexture(() -> "SeaClient skin " + entry.id(), image));
        LIBRARY_TEXTURES.put(entry.id(), identifier);
        return identifier;
    }

    /**
     * Keeps the skin worn before the first change on this PlayerInfo, then swaps its lookup.
     */
    private static void wear(PlayerInfo info, PlayerSkin skin) {
        if (changed != info) {
            changed = info;
            original = info.getSkin();
        }
        ((PlayerInfoAccessor) (Object) info).seaclient$setSkinLookup(() -> skin);
    }

    private static ClientPacketListener connection() {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Join a world to change your skin.");
        return connection;
    }

    /**
     * The local player's own entry on the connection, looked up by the player's id.
     */
    private static PlayerInfo localInfo() {
        Minecraft client = Minecraft.getInstance();
        PlayerInfo info = client.player == null ? null : connection().getPlayerInfo(client.player.getUUID());
        if (info == null) throw new IllegalStateException("Join a world to change your skin.");
        return info;
    }
}
