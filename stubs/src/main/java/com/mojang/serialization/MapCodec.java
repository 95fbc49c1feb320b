// Stand-in for Mojang DFU's MapCodec (written from the mod's calls; not the real source).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/** Encodes a value as some entries of a map, e.g. one field of a record. */
public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    /** Puts this value's entries into out; an error message on failure. */
    public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return self.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
            }

            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> self.decode(ops, map));
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                return DataResult.success(value);
            }

            public <T> DataResult<Map<String, T>> encode(A v, DynamicOps<T> ops, Map<String, T> out) {
                return DataResult.success(out);
            }
        };
    }

    static <A> MapCodec<A> field(Codec<A> codec, String name, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
                T t = input.get(name);
                if (t == null) {
                    return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name);
                }
                return codec.parse(ops, t);
            }

            public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> out) {
                if (optional && Objects.equals(value, defaultValue)) return DataResult.success(out);
                return codec.encodeStart(ops, value).map(t -> {
                    out.put(name, t);
                    return out;
                });
            }
        };
    }
}
