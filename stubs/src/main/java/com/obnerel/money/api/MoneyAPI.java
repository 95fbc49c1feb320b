// Stand-in for the money mod's MoneyAPI (written from the mod's calls; not the real source).
package com.obnerel.money.api;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** Balances in cents per account. */
public final class MoneyAPI {
    private MoneyAPI() {}

    /** The outcome of a booking and the balance after it. */
    public record Result(boolean success, long balance) {
    }

    public static AccountId accountOf(Player player) {
        return AccountId.of("player", player.getUUID());
    }

    /** Cents for whole dollars. */
    public static long dollars(long dollars) {
        return dollars * 100;
    }

    public static long balance(MinecraftServer server, AccountId account) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static Result deposit(MinecraftServer server, AccountId account, long cents) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static Result deposit(MinecraftServer server, AccountId account, long cents, String reason) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Takes the cents if the balance covers them; fails and changes nothing otherwise. */
    public static Result withdraw(MinecraftServer server, AccountId account, long cents) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static Result refund(MinecraftServer server, AccountId account, long cents) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Withdraws from the player's own account. */
    public static Result charge(Player player, long cents) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static String format(long cents) {
        throw new UnsupportedOperationException("stand-in");
    }
}
