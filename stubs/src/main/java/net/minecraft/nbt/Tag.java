// Stand-in for Minecraft's NBT Tag (written from the mod's calls; not the real source).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A value in a tag tree. Kinds: numbers, strings, int arrays, lists and compounds. */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    String getAsString();

    void write(DataOutput out) throws IOException;

    /** Reads the payload of a tag of the given kind (the binary form of FriendlyByteBuf.writeNbt). */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new NumericTag(in.readByte());
            case TAG_SHORT -> new NumericTag(in.readShort());
            case TAG_INT -> new NumericTag(in.readInt());
            case TAG_LONG -> new NumericTag(in.readLong());
            case TAG_FLOAT -> new NumericTag(in.readFloat());
            case TAG_DOUBLE -> new NumericTag(in.readDouble());
            case TAG_STRING -> StringTag.valueOf(in.readUTF());
            case TAG_LIST -> ListTag.read(in);
            case TAG_COMPOUND -> CompoundTag.read(in);
            case TAG_INT_ARRAY -> {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                yield new IntArrayTag(a);
            }
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
