// Stand-in for the game's player: a living entity with a game profile and abilities.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();

    public Player(GameProfile gameProfile) {
        super(gameProfile.name());
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** The stand-in has only survival players. */
    public boolean isSpectator() {
        return false;
    }

    @Override
    public boolean shouldShowName() {
        return true;
    }
}
