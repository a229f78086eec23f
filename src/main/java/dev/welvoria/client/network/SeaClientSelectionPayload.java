/*
 * Serverbound payload on seaclient:selection that carries a mode and a cape as a hand-built JSON
 * object, sent as one UTF-8 string.
 */
package dev.welvoria.client.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SeaClientSelectionPayload(String json) implements CustomPacketPayload {
    public static final Type<SeaClientSelectionPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("seaclient", "selection"));
    public static final StreamCodec<ByteBuf, SeaClientSelectionPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, SeaClientSelectionPayload::json, SeaClientSelectionPayload::new);

    public static SeaClientSelectionPayload create(String mode, String cape) {
        // Removing backslashes and then quotes keeps a value from closing its JSON string early,
        // so a\"b becomes ab. A null mode becomes "minecraft" and a null cape becomes empty.
        String safeMode = mode == null ? "minecraft" : mode.replace("\\", "").replace("\"", "");
        String safeCape = cape == null ? "" : cape.replace("\\", "").replace("\"", "");
        return new SeaClientSelectionPayload("{\"type\":\"selection\",\"mode\":\"" + safeMode
                + "\",\"cape\":\"" + safeCape + "\"}");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
