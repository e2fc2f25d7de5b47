// Stand-in for the game's packet buffer, over a Netty ByteBuf: var-ints, length-limited UTF-8 strings, UUIDs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt too big");
    }

    /** Writes the string as a var-int byte length and UTF-8 bytes; longer than maxLength chars is refused. */
    public FriendlyByteBuf writeUtf(String text, int maxLength) {
        // Only the character count is checked; the game also refuses more than maxLength*3 encoded
        // bytes, and throws Netty's EncoderException instead.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int maxLength) {
        int bytes = readVarInt();
        if (bytes < 0 || bytes > maxLength * 3) {
            throw new IllegalArgumentException("The received encoded string buffer length is out of range: " + bytes);
        }
        // Nothing checks that the buffer holds that many bytes first, unlike the game, which
        // throws DecoderException.
        String text = source.toString(source.readerIndex(), bytes, StandardCharsets.UTF_8);
        source.skipBytes(bytes);
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        source.writeLong(uuid.getMostSignificantBits());
        source.writeLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }
}
