// Stand-in for the game's default skins: a wide or slim default picked from the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final PlayerSkin WIDE = skin("wide/steve", PlayerModelType.WIDE);
    private static final PlayerSkin SLIM = skin("slim/alex", PlayerModelType.SLIM);

    private DefaultPlayerSkin() {}

    /** The same UUID always gets the same default. */
    public static PlayerSkin get(UUID id) {
        return (id.hashCode() & 1) == 0 ? WIDE : SLIM;
    }

    private static PlayerSkin skin(String name, PlayerModelType model) {
        ClientAsset.Texture body = new ClientAsset.ResourceTexture(
                Identifier.fromNamespaceAndPath("minecraft", "entity/player/" + name),
                Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/" + name + ".png"));
        return new PlayerSkin(body, null, null, model, true);
    }
}
