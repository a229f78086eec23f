// Stand-in for the game's custom payload: a mod packet known by its channel id.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload kind, named by its channel id. */
    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
