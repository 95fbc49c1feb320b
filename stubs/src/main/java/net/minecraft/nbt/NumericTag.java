// Stand-in for Minecraft's numeric NBT tags (written from the mod's calls; not the real source).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One class for byte, short, int, long, float and double tags; the boxed type gives the kind. */
public record NumericTag(Number value) implements Tag {
    public static NumericTag valueOf(Number value) {
        return new NumericTag(value);
    }

    @Override
    public byte getId() {
        return switch (value) {
            case Byte b -> TAG_BYTE;
            case Short s -> TAG_SHORT;
            case Integer i -> TAG_INT;
            case Long l -> TAG_LONG;
            case Float f -> TAG_FLOAT;
            default -> TAG_DOUBLE;
        };
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value.toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (value) {
            case Byte b -> out.writeByte(b);
            case Short s -> out.writeShort(s);
            case Integer i -> out.writeInt(i);
            case Long l -> out.writeLong(l);
            case Float f -> out.writeFloat(f);
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public String toString() {
        return value + switch (getId()) {
            case TAG_BYTE -> "b";
            case TAG_SHORT -> "s";
            case TAG_LONG -> "L";
            case TAG_FLOAT -> "f";
            case TAG_DOUBLE -> "d";
            default -> "";
        };
    }
}
