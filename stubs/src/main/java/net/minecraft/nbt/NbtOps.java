// Stand-in for Minecraft's NbtOps (written from the mod's calls; not the real source).
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Codecs to and from tags. Booleans are byte tags; an empty value is an empty compound. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    /**
     * Gives an empty compound for an empty value, where the game's NbtOps gives EndTag.INSTANCE.
     */
    @Override
    public Tag empty() {
        return new CompoundTag();
    }

    @Override
    public Tag createNumeric(Number value) {
        return new NumericTag(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return new NumericTag((byte) (value ? 1 : 0));
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    /** A list of mixed kinds holds each element wrapped in a compound under the key "" (unwrapped by getList). */
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        boolean mixed = values.stream().map(Tag::getId).distinct().count() > 1;
        for (Tag v : values) {
            CompoundTag wrap = new CompoundTag();
            if (mixed) wrap.put("", v);
            list.add(mixed ? wrap : v);
        }
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> values) {
        CompoundTag tag = new CompoundTag();
        values.forEach(tag::put);
        return tag;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.value()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return getNumberValue(input).map(n -> n.intValue() != 0);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        if (!(input instanceof ListTag l)) return DataResult.error(() -> "Not a list: " + input);
        boolean wrapped = !l.isEmpty() && l.stream().allMatch(t -> t instanceof CompoundTag c && c.size() == 1 && c.contains(""));
        return DataResult.success(wrapped ? l.stream().map(t -> ((CompoundTag) t).get("")).toList() : List.copyOf(l));
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound: " + input);
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) map.put(k, c.get(k));
        return DataResult.success(map);
    }
}
