// Stand-in for a player as the client sees it: its tab-list entry and the skin shown for it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public class AbstractClientPlayer extends Player {
    protected final ClientLevel clientLevel;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(profile);
        this.clientLevel = level;
    }

    /** This player's tab-list entry on the level's connection, or null. */
    public PlayerInfo getPlayerInfo() {
        return clientLevel.getConnection().getPlayerInfo(getUUID());
    }

    /** The skin from the tab-list entry, or the default skin for the UUID without one. */
    public PlayerSkin getSkin() {
        PlayerInfo info = getPlayerInfo();
        return info == null ? DefaultPlayerSkin.get(getUUID()) : info.getSkin();
    }
}
