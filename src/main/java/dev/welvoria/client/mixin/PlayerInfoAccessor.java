/*
 * Lets other code swap the supplier a PlayerInfo uses to look up its skin, by casting the
 * PlayerInfo to this interface.
 */
package dev.welvoria.client.mixin;

import java.util.function.Supplier;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setter for PlayerInfo's skinLookup field.
 */
@Mixin(PlayerInfo.class)
public interface PlayerInfoAccessor {
    @Accessor("skinLookup")
    void seaclient$setSkinLookup(Supplier<PlayerSkin> skinLookup);
}
