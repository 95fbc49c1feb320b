// Stand-in for Minecraft's ListTag (written from the mod's calls; not the real source).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one kind. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int i, Tag tag) {
        return list.set(i, tag);
    }

    /**
     * Accepts a tag of any kind; the game's list throws UnsupportedOperationException for a kind
     * unlike its elements.
     */
    @Override
    public void add(int i, Tag tag) {
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        return list.remove(i);
    }

    /**
     * A negative index throws here; the game's list gives an empty compound for it.
     */
    public CompoundTag getCompound(int i) {
        return i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public ListTag copy() {
        ListTag t = new ListTag();
        for (Tag e : list) t.add(e.copy());
        return t;
    }

    @Override
    public String getAsString() {
        return toString();
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    static ListTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        int n = in.readInt();
        ListTag t = new ListTag();
        for (int i = 0; i < n; i++) t.add(Tag.read(type, in));
        return t;
    }
}
