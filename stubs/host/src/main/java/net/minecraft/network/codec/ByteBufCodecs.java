// Stand-in for the game's byte buffer codecs: UTF-8 strings behind a VarInt byte length.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * Only the string codec; oversized or cut-short input throws IllegalArgumentException here, where
 * the game throws netty's DecoderException or EncoderException.
 */
public final class ByteBufCodecs {
    /** Longest string, in characters, the string codec takes. */
    private static final int MAX_STRING_LENGTH = 32767;

    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(ByteBuf buf) {
            int length = readVarInt(buf);
            int maxBytes = MAX_STRING_LENGTH * 3;
            if (length < 0 || length > maxBytes) {
                throw new IllegalArgumentException("String byte length " + length + " is outside 0.." + maxBytes);
            }
            if (length > buf.readableBytes()) {
                throw new IllegalArgumentException("String of " + length + " bytes but only " + buf.readableBytes() + " left");
            }
            String value = buf.toString(buf.readerIndex(), length, StandardCharsets.UTF_8);
            buf.skipBytes(length);
            if (value.length() > MAX_STRING_LENGTH) {
                throw new IllegalArgumentException("String of " + value.length() + " characters is too long");
            }
            return value;
        }

        @Override
        public void encode(ByteBuf buf, String value) {
            if (value.length() > MAX_STRING_LENGTH) {
                throw new IllegalArgumentException("String of " + value.length() + " characters is too long");
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }
    };

    private ByteBufCodecs() {}

    /** Seven bits per byte, low bits first; the top bit says another byte follows. */
    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            if (!buf.isReadable()) throw new IllegalArgumentException("VarInt cut short");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }
}
