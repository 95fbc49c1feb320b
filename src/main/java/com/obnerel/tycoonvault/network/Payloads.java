/*
 * Each payload record pairs a Type, named through typeOf under the tycoonvault namespace, with a
 * StreamCodec built from a writer lambda and a reader lambda. The reader must take exactly the
 * fields the writer produced, in the same order and encoding, since any mismatch shifts every
 * later field. Varints and varlongs keep small non-negative numbers short, and one offset shifts a
 * common -1 into that range. Item stacks use the optional codec, so empty stacks round-trip.
 */
package com.obnerel.tycoonvault.network;

import com.obnerel.tycoonvault.value.Market;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Network payloads: the market params, the offers screen, purchases, sales, and result messages. */
public final class Payloads {
        /**
         * Only a holder of nested types, so it cannot be created.
         */
        private Payloads() {}

        /**
         * Example: typeOf("buy") gives the id tycoonvault:buy; each payload needs a different
         * name.
         */
        static <T extends CustomPacketPayload>
                        CustomPacketPayload.Type<T> typeOf(String name) {
                return new CustomPacketPayload.Type<>(
                                ResourceLocation.fromNamespaceAndPath("tycoonvault", name));
        }

        /** The market parameters, together with a salt. */
        public record ParamsPayload(long salt, Market.Params params) implements CustomPacketPayload {
                public static final Type<ParamsPayload> TYPE = typeOf("params");
                public static final StreamCodec<RegistryFriendlyByteBuf, ParamsPayload> STREAM_CODEC =
                                StreamCodec.of((buf, p) -> {
                                        // Layout: the salt as a fixed 8-byte long, then ten
                                        // doubles in the array's order, then two varints.
                                        buf.writeLong(p.salt);
                                        Market.Params q = p.params;
                                        // The reader passes d[0] to d[9] by position to the
                                        // Market.Params constructor, so this list must follow that
                                        // constructor's parameter order, and its length must stay
                                        // 10 on both sides.
                                        for (double v : new double[] { q.premiumScale(), q.goldBuyback(), q.silverBuyback(),
                                                        q.markup(), q.buyback(), q.storageStrength(), q.angelsShare(),
                                                        q.homemadeWine(), q.homemadeWhisky(), q.caskFactor() })
                                                buf.writeDouble(v);
                                        // Varints take one byte for small non-negative ages and
                                        // day counts; negative values still round-trip but take
                                        // five bytes.
                                        buf.writeVarInt(q.whiskyMinAge());
                                        buf.writeVarInt(q.fermentDays());
                                }, buf -> {
                                        long salt = buf.readLong();
                                        double[] d = new double[10];
                                        for (int i = 0; i < d.length; i++) d[i] = buf.readDouble();
                                        // Java evaluates arguments left to right, so whiskyMinAge
                                        // is read before fermentDays, as the writer wrote them.
                                        return new ParamsPayload(salt, new Market.Params(d[0], d[1], d[2], d[3], d[4],
                                                        d[5], d[6], d[7], d[8], d[9],
                                                        buf.readVarInt(), buf.readVarInt()));
                                });
                @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        }

        /** The offers for the screen, plus the holder's balance and held bid; `left` is sent offset by one. */
        public record OffersPayload(byte kind, int day, long balance, List<ItemStack> items,
                        List<Long> prices, List<Boolean> locked, List<Integer> left, long heldBid)
                        implements CustomPacketPayload {
                public static final Type<OffersPayload> TYPE = typeOf("offers");
                public static final StreamCodec<RegistryFriendlyByteBuf, OffersPayload> STREAM_CODEC =
                                StreamCodec.of((buf, p) -> {
                                        buf.writeByte(p.kind);
                                        buf.writeVarInt(p.day);
                                        buf.writeLong(p.balance);
                                        // One count, then each offer's four fields interleaved;
                                        // prices, locked and left are indexed by the items list,
                                        // so each needs at least items.size() entries.
                                        buf.writeVarInt(p.items.size());
                                        for (int i = 0; i < p.items.size(); i++) {
                                                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.items.get(i));
                                                // Varlong keeps small non-negative prices short; a
                                                // negative price would take ten bytes.
                                                buf.writeVarLong(p.prices.get(i));
                                                buf.writeBoolean(p.locked.get(i));
                                                // Sending left plus one turns -1 into 0 so it stays
                                                // a one-byte varint; the reader subtracts one again.
                                                // Example: -1 goes out as 0, 5 as 6.
                                                buf.writeVarInt(p.left.get(i) + 1);
                                        }
                                        buf.writeVarLong(p.heldBid);
                                }, buf -> {
                                        byte kind = buf.readByte();
                                        int day = buf.readVarInt();
                                        long balance = buf.readLong();
                                        // The count read from the buffer also presizes the four
                                        // lists.
                                        int n = buf.readVarInt();
                                        List<ItemStack> items = new ArrayList<>(n);
                                        List<Long> prices = new ArrayList<>(n);
                                        List<Boolean> locked = new ArrayList<>(n);
                                        List<Integer> left = new ArrayList<>(n);
                                        for (int i = 0; i < n; i++) {
                                                items.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                                                prices.add(buf.readVarLong());
                                                locked.add(buf.readBoolean());
                                                left.add(buf.readVarInt() - 1);
                                        }
                                        // heldBid is read after the loop, which is where the
                                        // writer put it.
                                        return new OffersPayload(kind, day, balance, items, prices, locked, left, buf.readVarLong());
                                });
                @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        }

        /** Buys `count` units of the offer at `index`; `expected` is the item the client saw there. */
        public record BuyPayload(int index, int count, ItemStack expected) implements CustomPacketPayload {
                public static final Type<BuyPayload> TYPE = typeOf("buy");
                public static final StreamCodec<RegistryFriendlyByteBuf, BuyPayload> STREAM_CODEC =
                                StreamCodec.of((buf, p) -> {
                                        // Index and count as varints, then the expected stack; the
                                        // reader's constructor arguments run left to right in that
                                        // same order.
                                        buf.writeVarInt(p.index);
                                        buf.writeVarInt(p.count);
                                        // The optional codec lets the expected stack be empty.
                                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.expected);
                                }, buf -> new BuyPayload(buf.readVarInt(), buf.readVarInt(),
                                                ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));
                @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        }

        /** A sell request; carries no data, a single placeholder byte goes over the wire. */
        public record SellPayload() implements CustomPacketPayload {
                public static final Type<SellPayload> TYPE = typeOf("sell");
                public static final StreamCodec<RegistryFriendlyByteBuf, SellPayload> STREAM_CODEC =
                                StreamCodec.of((buf, p) -> {
                                        // The reader takes back this one byte, so both sides stay
                                        // in step.
                                        buf.writeByte(0);
                                }, buf -> {
                                        buf.readByte();
                                        return new SellPayload();
                                });
                @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        }

        /** A result message and whether the action succeeded. */
        public record ResultPayload(Component message, boolean ok) implements CustomPacketPayload {
                public static final Type<ResultPayload> TYPE = typeOf("result");
                public static final StreamCodec<RegistryFriendlyByteBuf, ResultPayload> STREAM_CODEC =
                                StreamCodec.of((buf, p) -> {
                                        // The message goes first with the trusted component codec,
                                        // then the flag; the reader decodes them in that order.
                                        ComponentSerialization.TRUSTED_STREAM_CODEC.encode(buf, p.message);
                                        buf.writeBoolean(p.ok);
                                }, buf -> new ResultPayload(
                                                ComponentSerialization.TRUSTED_STREAM_CODEC.decode(buf),
                                                buf.readBoolean()));
                @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
        }
}
