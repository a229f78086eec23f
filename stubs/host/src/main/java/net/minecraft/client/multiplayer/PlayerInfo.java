// Stand-in for a tab-list entry: a player's profile, latency and where its skin comes from.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;
    private Supplier<PlayerSkin> skinLookup;

    /** Starts with the default skin for the profile's UUID. */
    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        PlayerSkin defaultSkin = DefaultPlayerSkin.get(profile.id());
        this.skinLookup = () -> defaultSkin;
    }

    public GameProfile getProfile() {
        return profile;
    }

    public PlayerSkin getSkin() {
        return skinLookup.get();
    }

    /** Milliseconds, as the server last reported; no server reports any here, so 0. */
    public int getLatency() {
        return 0;
    }
}
