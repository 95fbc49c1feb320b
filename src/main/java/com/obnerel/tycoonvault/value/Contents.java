/*
 * Defines the records attached to item stacks as components, each with a Codec for saved data and
 * a StreamCodec for the network. Both encodings rebuild a record through its canonical
 * constructor, so their fields must follow constructor order. Storage is the record that
 * Cellar.account creates and advances and Cellar.factor reads.
 */
package com.obnerel.tycoonvault.value;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Item component records with their Codec and StreamCodec.
 */
public final class Contents {

    private Contents() {}

    public static final String OWN = "own";

    /** A coin with its year. */
    public record Coin(int year) {
        /**
         * The network form uses VAR_INT, which is shorter for small non-negative numbers and takes
         * five bytes for negative ones.
         */
        public static final Codec<Coin> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("year").forGetter(Coin::year)
        ).apply(i, Coin::new));

        public static final StreamCodec<ByteBuf, Coin> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Coin::year, Coin::new);
    }

    public record Wine(String producer, int vintage, int quality) {
        /**
         * quality is optional in saved data and decodes as 0 when absent; producer and vintage are
         * required, so a missing one fails the decode.
         */
        public static final Codec<Wine> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("producer").forGetter(Wine::producer),
                Codec.INT.fieldOf("vintage").forGetter(Wine::vintage),
                Codec.INT.optionalFieldOf("quality", 0).forGetter(Wine::quality)
        ).apply(i, Wine::new));

        /**
         * The network form always carries all three fields, in constructor order.
         */
        public static final StreamCodec<ByteBuf, Wine> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Wine::producer,
                ByteBufCodecs.VAR_INT, Wine::vintage,
                ByteBufCodecs.VAR_INT, Wine::quality,
                Wine::new);
    }

    public record Whisky(String distillery, int age, int bottled) {
        /**
         * Unlike Wine, every field is required, so saved whisky data lacking age or bottled does
         * not decode.
         */
        public static final Codec<Whisky> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("distillery").forGetter(Whisky::distillery),
                Codec.INT.fieldOf("age").forGetter(Whisky::age),
                Codec.INT.fieldOf("bottled").forGetter(Whisky::bottled)
        ).apply(i, Whisky::new));

        public static final StreamCodec<ByteBuf, Whisky> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Whisky::distillery,
                ByteBufCodecs.VAR_INT, Whisky::age,
                ByteBufCodecs.VAR_INT, Whisky::bottled,
                Whisky::new);
    }

    public record Cask(String distillery, int filled, int units, int taken) {
        /**
         * taken decodes as 0 when absent from saved data.
         */
        public static final Codec<Cask> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("distillery").forGetter(Cask::distillery),
                Codec.INT.fieldOf("filled").forGetter(Cask::filled),
                Codec.INT.fieldOf("units").forGetter(Cask::units),
                Codec.INT.optionalFieldOf("taken", 0).forGetter(Cask::taken)
        ).apply(i, Cask::new));

        public static final StreamCodec<ByteBuf, Cask> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Cask::distillery,
                ByteBufCodecs.VAR_INT, Cask::filled,
                ByteBufCodecs.VAR_INT, Cask::units,
                ByteBufCodecs.VAR_INT, Cask::taken,
                Cask::new);
    }

    /** Aging points of a stack — settled lazily by {@link Cellar#account}. */
    public record Storage(int lastDay, float points) {
        /**
         * Cellar only writes points that Cellar.add clamped to -0.7..0.3, or 0 for a new record.
         */
        public static final Codec<Storage> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("lastDay").forGetter(Storage::lastDay),
                Codec.FLOAT.fieldOf("points").forGetter(Storage::points)
        ).apply(i, Storage::new));

        /**
         * points travels as a fixed four-byte float, lastDay as a VAR_INT.
         */
        public static final StreamCodec<ByteBuf, Storage> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Storage::lastDay,
                ByteBufCodecs.FLOAT, Storage::points,
                Storage::new);
    }
}
