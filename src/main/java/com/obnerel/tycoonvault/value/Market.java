package com.obnerel.tycoonvault.value;

import com.obnerel.tycooncalendar.api.CalendarAPI;
import com.obnerel.tycoonvault.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;

import net.minecraft.server.MinecraftServer;

/**
 * A market snapshot: the calendar day, the per-world salt and the economy
 * parameters from the server configuration.
 */
public record Market(int day, long salt, Market.Params params) {

    /** The salt last computed by {@link #salt(MinecraftServer)}. */
    private static volatile long serverSalt;

    /** The economy parameters. */
    public record Params(
            double premiumScale,
            double goldBuyback,
            double silverBuyback,
            double markup,
            double buyback,
            double storageStrength,
            double angelsShare,
            double homemadeWine,
            double homemadeWhisky,
            double caskFactor,
            int whiskyMinAge,
            int fermentDays
    ) {
        /** The snapshot of the current server configuration. */
        public static Params fromConfig() {
            return new Params(
                    Config.PREMIUM_SCALE.get(),
                    Config.GOLD_BUYBACK.get(),
                    Config.SILVER_BUYBACK.get(),
                    Config.MARKUP.get(),
                    Config.BUYBACK.get(),
                    Config.STORAGE_STRENGTH.get(),
                    Config.ANGELS_SHARE.get(),
                    Config.HOMEMADE_WINE.get(),
                    Config.HOMEMADE_WHISKY.get(),
                    Config.CASK_FACTOR.get(),
                    Config.WHISKY_MIN_AGE.get(),
                    Config.FERMENT_DAYS.get()
            );
        }

        /** Buyback rate for silver or gold. */
        public double metalBuyback(boolean silver) {
            return silver ? silverBuyback : goldBuyback;
        }
    }

    /** The market right now — the server's config and salt,
     *  on the current calendar day. */
    public static Market of(MinecraftServer server) {
        // The day is the epoch day narrowed to int. Each call reads the config again.
        return new Market((int) CalendarAPI.today(server).toEpochDay(), salt(server), Params.fromConfig());
    }

    /** The same market on a given day. */
    public static Market at(int day, MinecraftServer server) {
        return new Market(day, salt(server), Params.fromConfig());
    }

    /** The per-world salt, derived from the overworld seed; also
     *  remembered as the server salt. */
    public static long salt(MinecraftServer server) {
        // Recomputed on every call. The same seed always yields the same salt.
        long s = saltOf(server.overworld().getSeed());
        // Volatile so other threads see the latest value. It stays 0 until salt() has run once.
        serverSalt = s;
        return s;
    }

    /** The salt last computed for this server. */
    public static long serverSalt() {
        return serverSalt;
    }

    /** @return the same market on another day */
    public Market withDay(int otherDay) {
        // Keeps this snapshot's salt and params rather than rereading the server.
        return new Market(otherDay, salt, params);
    }

    // ---- time ----

    /** The calendar year of this market's day. */
    public int year() {
        return LocalDate.ofEpochDay(day).getYear();
    }

    // ---- salt ----

    /** Stable, stateless 64-bit hash from the server seed. */
    public static long saltOf(long seed) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The fixed prefix makes this hash differ from other hashes of the same seed.
            md.update("tycoonvault:salt:".getBytes(StandardCharsets.UTF_8));
            // The seed is added as 8 big-endian bytes.
            md.update(ByteBuffer.allocate(Long.BYTES).putLong(seed).array());
            // The first 8 of the 32 digest bytes, read big-endian, become the salt.
            return ByteBuffer.wrap(md.digest()).getLong();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e); // SHA-256 exists on every JDK
        }
    }
}
