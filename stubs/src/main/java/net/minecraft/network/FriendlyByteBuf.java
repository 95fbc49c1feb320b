// Stand-in for Minecraft's FriendlyByteBuf (written from the mod's calls; not the real source).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** A view of a netty buffer (same bytes) with Minecraft's var-int, string and NBT helpers. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        // DuplicatedByteBuf keeps its own reader and writer indices, so reads and writes here
        // don't move the source's indices; Minecraft's FriendlyByteBuf forwards each call to the
        // source and shares them.
        super(source);
    }

    public static void writeVarLong(ByteBuf buf, long v) {
        while ((v & ~0x7FL) != 0) {
            buf.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte((int) v);
    }

    public static long readVarLong(ByteBuf buf) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public static void writeUtf(ByteBuf buf, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarLong(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readUtf(ByteBuf buf) {
        int n = (int) readVarLong(buf);
        if (n < 0 || n > buf.readableBytes()) throw new IllegalStateException("Bad string length " + n);
        String s = buf.toString(buf.readerIndex(), n, StandardCharsets.UTF_8);
        buf.skipBytes(n);
        return s;
    }

    /** Writes a tag as its kind byte and payload. */
    public static void writeNbt(ByteBuf buf, Tag tag) {
        try {
            ByteBufOutputStream out = new ByteBufOutputStream(buf);
            out.writeByte(tag.getId());
            tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Tag readNbt(ByteBuf buf) {
        try {
            ByteBufInputStream in = new ByteBufInputStream(buf);
            return Tag.read(in.readByte(), in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf writeVarInt(int v) {
        writeVarLong(this, v & 0xFFFFFFFFL);
        return this;
    }

    public int readVarInt() {
        // Takes up to ten bytes and keeps the low 32 bits; Minecraft throws once a VarInt runs
        // past five bytes.
        return (int) readVarLong(this);
    }

    public FriendlyByteBuf writeVarLong(long v) {
        writeVarLong(this, v);
        return this;
    }

    public long readVarLong() {
        return readVarLong(this);
    }

    public FriendlyByteBuf writeUtf(String s) {
        writeUtf(this, s);
        return this;
    }

    public String readUtf() {
        return readUtf(this);
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        writeNbt(this, tag);
        return this;
    }

    public CompoundTag readNbt() {
        return readNbt(this) instanceof CompoundTag c ? c : null;
    }
}
