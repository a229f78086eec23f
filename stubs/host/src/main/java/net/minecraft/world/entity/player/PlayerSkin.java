// Stand-in for the game's player skin: the body, cape and elytra textures and the arm model.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

/** cape and elytra are null when the player has none; secure says the textures were signed. */
public record PlayerSkin(ClientAsset.Texture body, ClientAsset.Texture cape, ClientAsset.Texture elytra,
        PlayerModelType model, boolean secure) {}
