// Stand-in for the money mod's MoneyAPI (written from the mod's calls; not the real source).
package com.obnerel.money.api;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Balances in cents per account (in memory, for the game's lifetime). */
public final class MoneyAPI {
    private static final Map<AccountId, Long> BALANCES = new ConcurrentHashMap<>();

    private MoneyAPI() {}

    /** The outcome of a booking. */
    public record Result(boolean success) {
    }

    public static AccountId accountOf(Player player) {
        return AccountId.of("player", player.getUUID());
    }

    /** Cents for whole dollars. */
    public static long dollars(long dollars) {
        return dollars * 100;
    }

    public static long balance(MinecraftServer server, AccountId account) {
        return BALANCES.getOrDefault(account, 0L);
    }

    public static Result deposit(MinecraftServer server, AccountId account, long cents) {
        return book(account, cents, false);
    }

    public static Result deposit(MinecraftServer server, AccountId account, long cents, String reason) {
        return book(account, cents, false);
    }

    /** Takes the cents if the balance covers them; fails and changes nothing otherwise. */
    public static Result withdraw(MinecraftServer server, AccountId account, long cents) {
        return book(account, cents, true);
    }

    public static Result refund(MinecraftServer server, AccountId account, long cents) {
        return book(account, cents, false);
    }

    /** Withdraws from the player's own account. */
    public static Result charge(Player player, long cents) {
        return book(accountOf(player), cents, true);
    }

    /** Dollars and cents, e.g. "$1,234.05" or "-$0.50". */
    public static String format(long cents) {
        long a = Math.abs(cents);
        return (cents < 0 ? "-$" : "$") + String.format(Locale.ROOT, "%,d.%02d", a / 100, a % 100);
    }

    /** Adds or takes the cents; refused, changing nothing, for a negative amount or a balance that does not cover a take. */
    private static synchronized Result book(AccountId account, long cents, boolean take) {
        long balance = BALANCES.getOrDefault(account, 0L);
        if (cents < 0 || take && balance < cents) return new Result(false);
        balance += take ? -cents : cents;
        BALANCES.put(account, balance);
        return new Result(true);
    }
}
