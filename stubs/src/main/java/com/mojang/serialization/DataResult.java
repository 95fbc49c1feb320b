// Stand-in for Mojang DFU's DataResult (written from the mod's calls; not the real source).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value or an error message. */
public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    /**
     * Calls the message supplier at once, whereas DFU keeps the supplier until the message is
     * read; this stub also keeps no partial result, which a DFU error can carry.
     */
    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return error == null ? Optional.ofNullable(value) : Optional.empty();
    }

    public boolean isSuccess() {
        return error == null;
    }

    public <U> DataResult<U> map(Function<? super R, ? extends U> f) {
        return error == null ? success(f.apply(value)) : new DataResult<>(null, error);
    }

    public <U> DataResult<U> flatMap(Function<? super R, DataResult<U>> f) {
        return error == null ? f.apply(value) : new DataResult<>(null, error);
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.success[" + value + "]" : "DataResult.error[" + error + "]";
    }
}
