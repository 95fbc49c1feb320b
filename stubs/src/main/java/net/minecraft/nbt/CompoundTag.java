// Stand-in for Minecraft's CompoundTag (written from the mod's calls; not the real source).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags. Getters answer 0, "" or an empty tag when the key is missing or of another kind. */
public final class CompoundTag implements Tag {
    /**
     * Keeps insertion order for getAllKeys, write and toString; the game's compound holds a
     * HashMap with no fixed order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void putInt(String key, int v) {
        put(key, new NumericTag(v));
    }

    public void putLong(String key, long v) {
        put(key, new NumericTag(v));
    }

    public void putByte(String key, byte v) {
        put(key, new NumericTag(v));
    }

    public void putBoolean(String key, boolean v) {
        putByte(key, (byte) (v ? 1 : 0));
    }

    public void putString(String key, String v) {
        put(key, StringTag.valueOf(v));
    }

    public void putIntArray(String key, int[] v) {
        put(key, new IntArrayTag(v));
    }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        putIntArray(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == 99 && t instanceof NumericTag);
    }

    /**
     * Float and double tags convert by Number.intValue, truncating toward zero (-1.5 gives -1);
     * the game's float and double tags floor instead (-1.5 gives -2).
     */
    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    public boolean hasUUID(String key) {
        return getIntArray(key).length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) {
                mine.merge(c);
            } else {
                tags.put(e.getKey(), e.getValue().copy());
            }
        }
        return this;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        tags.forEach((k, v) -> t.put(k, v.copy()));
        return t;
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads up to the end byte 0 with no limit on size or nesting, unlike the game, whose reading
     * goes through an NbtAccounter quota.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag t = new CompoundTag();
        for (byte id; (id = in.readByte()) != 0; ) {
            String key = in.readUTF();
            t.put(key, Tag.read(id, in));
        }
        return t;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && tags.equals(c.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
