// Stand-in for the loader API's payload registry internals: id to codec, per direction.
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistryImpl implements PayloadTypeRegistry<ByteBuf> {
    public static final PayloadTypeRegistryImpl CLIENTBOUND_PLAY = new PayloadTypeRegistryImpl("clientbound");
    public static final PayloadTypeRegistryImpl SERVERBOUND_PLAY = new PayloadTypeRegistryImpl("serverbound");

    private final String direction;
    private final Map<Identifier, StreamCodec<? super ByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistryImpl(String direction) {
        this.direction = direction;
    }

    /**
     * Returns nothing here, whereas the loader API's register hands back the payload type paired
     * with its codec.
     */
    @Override
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered (" + direction + ")");
        }
    }

    /** The codec for the id; throws IllegalArgumentException for an id never registered. */
    @SuppressWarnings("unchecked")
    public StreamCodec<ByteBuf, CustomPacketPayload> get(Identifier id) {
        StreamCodec<? super ByteBuf, ? extends CustomPacketPayload> codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Unknown " + direction + " payload type " + id);
        return (StreamCodec<ByteBuf, CustomPacketPayload>) codec;
    }
}
