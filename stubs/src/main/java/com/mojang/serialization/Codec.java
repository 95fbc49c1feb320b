// Stand-in for Mojang DFU's Codec (written from the mod's calls; not the real source).
package com.mojang.serialization;

import java.util.function.Function;

/** Encodes values of A to a DynamicOps format and parses them back. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }

        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }
    };

    private static <N extends Number> Codec<N> number(Function<Number, N> cast) {
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, N value) {
                return DataResult.success(ops.createNumeric(value));
            }

            public <T> DataResult<N> parse(DynamicOps<T> ops, T input) {
                return ops.getNumberValue(input).map(cast);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(this, name, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(this, name, true, defaultValue);
    }

    @SuppressWarnings("unchecked")
    default <B> Codec<B> comapFlatMap(Function<? super A, ? extends DataResult<? extends B>> to,
                                      Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) {
                return self.encodeStart(ops, from.apply(value));
            }

            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).flatMap(a -> to.apply(a).map(b -> (B) b));
            }
        };
    }

    static <A> Codec<A> unit(A value) {
        return MapCodec.unit(value).codec();
    }
}
