// Stand-in for Minecraft's StreamCodec (written from the mod's calls; not the real source).
package net.minecraft.network.codec;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;

import java.util.function.BiFunction;
import java.util.function.Function;

/** Writes values of V to a buffer B and reads them back in the same order. */
public interface StreamCodec<B, V> extends StreamEncoder<B, V>, StreamDecoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            public void encode(B buf, V value) {
                encoder.encode(buf, value);
            }

            public V decode(B buf) {
                return decoder.decode(buf);
            }
        };
    }

    static <B, V> StreamCodec<B, V> unit(V value) {
        return of((buf, v) -> {
            if (!v.equals(value)) throw new IllegalStateException("Can't encode " + v + ", expected " + value);
        }, buf -> value);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, o) -> encode(buf, from.apply(o)), buf -> to.apply(decode(buf)));
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                  Function<T1, C> make) {
        return of((buf, c) -> c1.encode(buf, g1.apply(c)), buf -> make.apply(c1.decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                      StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                      BiFunction<T1, T2, C> make) {
        return of((buf, c) -> {
            c1.encode(buf, g1.apply(c));
            c2.encode(buf, g2.apply(c));
        }, buf -> make.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                          StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                          StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                          Function3<T1, T2, T3, C> make) {
        return of((buf, c) -> {
            c1.encode(buf, g1.apply(c));
            c2.encode(buf, g2.apply(c));
            c3.encode(buf, g3.apply(c));
        }, buf -> make.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
                                                              StreamCodec<? super B, T2> c2, Function<C, T2> g2,
                                                              StreamCodec<? super B, T3> c3, Function<C, T3> g3,
                                                              StreamCodec<? super B, T4> c4, Function<C, T4> g4,
                                                              Function4<T1, T2, T3, T4, C> make) {
        return of((buf, c) -> {
            c1.encode(buf, g1.apply(c));
            c2.encode(buf, g2.apply(c));
            c3.encode(buf, g3.apply(c));
            c4.encode(buf, g4.apply(c));
        }, buf -> make.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf)));
    }
}
