/*
 * Clientbound payload on seaclient:sync that holds one raw JSON string. SeaClientNetworking
 * decodes it and hands the string to handle, which acts only on the "grants" and "cape" types.
 */
package dev.welvoria.client.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SeaClientSyncPayload(String json) implements CustomPacketPayload {
    public static final Type<SeaClientSyncPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("seaclient", "sync"));
    public static final StreamCodec<ByteBuf, SeaClientSyncPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SeaClientSyncPayload::json, SeaClientSyncPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
