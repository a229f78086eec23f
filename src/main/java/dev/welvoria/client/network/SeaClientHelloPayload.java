/*
 * Serverbound payload on the seaclient:hello channel. Its body is the fixed JSON
 * {"type":"hello","version":"1.0.0"}, built by create.
 */
package dev.welvoria.client.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SeaClientHelloPayload(String json) implements CustomPacketPayload {
    public static final Type<SeaClientHelloPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("seaclient", "hello"));
    /**
     * The single-field composite encodes just the json string as UTF-8, and decoding rebuilds the
     * record from that string.
     */
    public static final StreamCodec<ByteBuf, SeaClientHelloPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SeaClientHelloPayload::json, SeaClientHelloPayload::new);

    public static SeaClientHelloPayload create() {
        return new SeaClientHelloPayload("{\"type\":\"hello\",\"version\":\"1.0.0\"}");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
