// Stand-in for the loader API's client networking internals: receivers, sent bytes, delivery.
package net.fabricmc.fabric.impl.networking.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.impl.networking.PayloadTypeRegistryImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientNetworkingImpl {
    private static final Map<Identifier, ClientPlayNetworking.PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static final List<SentPayload> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final PacketSender SENDER = new PacketSender() {
    };

    /** One payload as the stand-in server received it. */
    public record SentPayload(Identifier id, byte[] bytes) {
    }

    private ClientNetworkingImpl() {
    }

    public static boolean registerReceiver(Identifier id, ClientPlayNetworking.PlayPayloadHandler<?> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static PacketSender sender() {
        return SENDER;
    }

    /**
     * Unlike the loader API, nothing goes over the connection: the encoded bytes are only kept in
     * SENT for sent() and printed.
     */
    public static void send(CustomPacketPayload payload) {
        if (Minecraft.getInstance() == null || Minecraft.getInstance().getConnection() == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        Identifier id = payload.type().id();
        ByteBuf buffer = Unpooled.buffer();
        PayloadTypeRegistryImpl.SERVERBOUND_PLAY.get(id).encode(buffer, payload);
        byte[] bytes = ByteBufUtil.getBytes(buffer);
        SENT.add(new SentPayload(id, bytes));
        System.out.println("[SEND] " + id + " " + bytes.length + " bytes " + payload);
    }

    /** Every payload sent so far, oldest first. */
    public static List<SentPayload> sent() {
        return List.copyOf(SENT);
    }

    /**
     * Decodes the bytes with the id's clientbound codec and hands the payload to its receiver;
     * returns false when nothing receives that id.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean receive(Identifier id, byte[] bytes) {
        CustomPacketPayload payload = PayloadTypeRegistryImpl.CLIENTBOUND_PLAY.get(id).decode(Unpooled.wrappedBuffer(bytes));
        ClientPlayNetworking.PlayPayloadHandler handler = RECEIVERS.get(id);
        if (handler == null) return false;
        Minecraft client = Minecraft.getInstance();
        // The handler runs on the thread that called receive, whereas the loader API hands
        // received play payloads to receivers on the client's main thread.
        handler.receive(payload, (ClientPlayNetworking.Context) () -> client);
        return true;
    }
}
