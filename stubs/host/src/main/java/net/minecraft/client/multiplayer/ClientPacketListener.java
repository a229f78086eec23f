// Stand-in for the client's server connection: its level and tab list, and the host's join.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;

public class ClientPacketListener {
    private final ClientLevel level = new ClientLevel(this);
    private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

    /**
     * Joins a world: makes the level and the local player (named after the session user) and sets
     * them on the client, and lists the local player plus the named players in the tab list. Each
     * named player also stands in the level, two blocks apart along +x from the local player.
     */
    public static ClientPacketListener join(Minecraft mc, String... tabListPlayers) {
        ClientPacketListener connection = new ClientPacketListener();
        ClientLevel level = connection.level;
        GameProfile self = profileOf(mc.getUser().getName());
        LocalPlayer player = new LocalPlayer(mc, level, self);
        player.setPos(0.5, 64.0, 0.5);
        level.addEntity(player);
        connection.addPlayer(self);
        int index = 0;
        for (String name : tabListPlayers) {
            if (connection.getPlayerInfo(name) != null) continue;
            GameProfile profile = profileOf(name);
            connection.addPlayer(profile);
            RemotePlayer other = new RemotePlayer(level, profile);
            other.setPos(0.5 + 2.0 * ++index, 64.0, 0.5);
            level.addEntity(other);
        }
        mc.level = level;
        mc.player = player;
        return connection;
    }

    /** A profile with the offline-mode UUID derived from the name. */
    private static GameProfile profileOf(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** Lists a player in the tab list. */
    private void addPlayer(GameProfile profile) {
        playerInfos.put(profile.id(), new PlayerInfo(profile));
    }

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return Collections.unmodifiableCollection(playerInfos.values());
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfos.get(id);
    }

    /** The entry whose profile has exactly this name, or null. */
    public PlayerInfo getPlayerInfo(String name) {
        for (PlayerInfo info : playerInfos.values()) {
            if (info.getProfile().name().equals(name)) return info;
        }
        return null;
    }
}
