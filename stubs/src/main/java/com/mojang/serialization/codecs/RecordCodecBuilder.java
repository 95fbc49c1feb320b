// Stand-in for Mojang DFU's RecordCodecBuilder (written from the mod's calls; not the real source).
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record O (its getter and map codec); a whole record when F is O. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return whole.codec;
    }

    /** Builds the record from the decoded field values in order. */
    private static <O> RecordCodecBuilder<O, O> of(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> make) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<String, T> input) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, input);
                    // Stops at the first field that fails and returns only that field's error,
                    // whereas DFU's record codecs go on through the other fields and join the
                    // messages of every failing one.
                    if (!r.isSuccess()) return r.map(x -> null);
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(make.apply(values));
            }

            public <T> DataResult<Map<String, T>> encode(O value, DynamicOps<T> ops, Map<String, T> out) {
                for (RecordCodecBuilder<O, ?> f : fields) {
                    DataResult<Map<String, T>> r = f.encodeField(value, ops, out);
                    // Encoding likewise stops at the first failing field and leaves the entries
                    // written so far in out, whereas DFU goes on and joins the messages of every
                    // failing field.
                    if (!r.isSuccess()) return r;
                }
                return DataResult.success(out);
            }
        });
    }

    private <T> DataResult<Map<String, T>> encodeField(O value, DynamicOps<T> ops, Map<String, T> out) {
        return codec.encode(getter.apply(value), ops, out);
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> a) {
            return new P1<>(a);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
            return new P2<>(a, b);
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
                                                     RecordCodecBuilder<O, T3> c) {
            return new P3<>(a, b, c);
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
                                                             RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d) {
            return new P4<>(a, b, c, d);
        }
    }

    @SuppressWarnings("unchecked")
    public record P1<O, T1>(RecordCodecBuilder<O, T1> a) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<T1, O> f) {
            return of(List.of(a), v -> f.apply((T1) v[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<T1, T2, O> f) {
            return of(List.of(a, b), v -> f.apply((T1) v[0], (T2) v[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b, RecordCodecBuilder<O, T3> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function3<T1, T2, T3, O> f) {
            return of(List.of(a, b, c), v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> a, RecordCodecBuilder<O, T2> b,
                                         RecordCodecBuilder<O, T3> c, RecordCodecBuilder<O, T4> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function4<T1, T2, T3, T4, O> f) {
            return of(List.of(a, b, c, d), v -> f.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }
}
