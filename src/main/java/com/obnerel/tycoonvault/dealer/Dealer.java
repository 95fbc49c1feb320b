package com.obnerel.tycoonvault.dealer;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.block.CaskBlockEntity;
import com.obnerel.tycoonvault.compat.SkillGate;
import com.obnerel.tycoonvault.data.Series;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.item.WineCaseItem;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Stateless commerce with the three dealers: what each has on offer at which
 * price, what it will pay, and the weekly roll of special offers in the wine shop.
 */
public final class Dealer {

    public enum Kind {
        BULLION, JEWELER, WINE;

        public static Kind of(int ordinal) {
            Kind[] all = values();
            // Out-of-range ordinals clamp to the nearest end instead of throwing, so -1 gives
            // BULLION and 9 gives WINE.
            return all[Math.max(0, Math.min(all.length - 1, ordinal))];
        }
    }

    /** A stocked good and the price it moves at today, exactly what the labels quote. */
    public record Offer(ItemStack item, long price) {
    }

    /** The outcome of a sale or a purchase, with a line fit for the chat log. */
    public record Result(boolean ok, Component message, long cents) {
    }

    /**
     * Fallback ages for a distillery with no bottlings of its own.
     */
    static final int[] WHISKY_AGES = {10, 12, 15, 18, 21, 25, 30};

    private Dealer() {
    }

    /** Today's full stock of one dealer. */
    public static List<Offer> offers(Kind kind, Market m) {
        List<Offer> out = new ArrayList<>();
        switch (kind) {
            case BULLION -> {
                for (var holder : ModItems.GOLD) {
                    VaultData.GoldProduct p = VaultData.get().goldProducts.get(holder.get().product());
                    // Products with no data, or not on sale on this day, are left out of today's
                    // stock.
                    if (p == null || !p.onSale(m.day())) continue;
                    ItemStack s = new ItemStack(holder.get());
                    // Annual products get the market year stamped before pricing, because askPrice
                    // reads the stamped stack.
                    if (p.annual()) s.set(ModComponents.COIN.get(),
                            new Contents.Coin(m.year()));
                    out.add(new Offer(s, Valuation.askPrice(s, m)));
                }
                // Gold before silver, each ascending by price.
                out.sort(Comparator.comparing((Offer o) -> silver(o.item()))
                        .thenComparingLong(Offer::price));
            }
            case JEWELER -> {
                for (var holder : ModItems.WATCHES.values()) {
                    WatchItem w = holder.get();
                    VaultData.Watch data = VaultData.get().watches.get(w.model());
                    // Auction-only pieces never enter the shop, and nothing before its release day.
                    if (data == null || data.auctionOnly()) continue;
                    if (m.day() < data.from()) continue;
                    ItemStack s = new ItemStack(w);
                    out.add(new Offer(s, Valuation.askPrice(s, m)));
                }
                // The jeweler's stock is ordered by price alone.
                out.sort(Comparator.comparingLong(Offer::price));
            }
            case WINE -> {
                // A fresh cellar every week, rolled from the market's salt and the week.
                for (ItemStack s : weekly(m)) out.add(new Offer(s, Valuation.askPrice(s, m)));
            }
        }
        // The position in this list is the offer index that buy and the weekly sold counters use.
        // The order must come out the same for the same market, or an index would point at a
        // different good.
        return out;
    }

    /**
     * Non-gold items and unknown products count as not silver, so they sort with the gold.
     */
    static boolean silver(ItemStack s) {
        VaultData.GoldProduct p = s.getItem() instanceof GoldItem g
                ? VaultData.get().goldProducts.get(g.product()) : null;
        return p != null && p.silver();
    }

    /** The latest vintage from {@code from} down to {@code lo} that the producer made, or 0 if none. */
    public static int latestBefore(VaultData.Producer p, int from, int lo, long salt) {
        // Scans downward and includes both ends. 0 means nothing was found, so callers test for a
        // value above 0.
        for (int v = from; v >= lo; v--) {
            if (Valuation.produced(p, v, salt)) return v;
        }
        return 0;
    }

    // --- special offers: this week's roll --------------------------------------

    /** Week number of a day: floor of (day + 3) / 7. */
    public static long week(int day) {
        // floorDiv keeps negative days in consecutive weeks, and the long sum cannot overflow. Day
        // 3 is week 0, day 4 is week 1, and day -4 is week -1.
        return Math.floorDiv(day + 3L, 7L);
    }

    /** This week's cellar, rolled from the market's salt and the week alone. */
    static List<ItemStack> weekly(Market m) {
        List<ItemStack> out = new ArrayList<>();
        // Every draw below is seeded by this week, so the whole cellar stays fixed until the week
        // changes.
        long week = week(m.day());
        // The year of the week's Monday (day 7 * week - 3), so a week across New Year keeps its
        // cellar.
        int year = Valuation.year((int) (7 * week - 3));
        // Indexes point into the map's iteration order, so a week rolls the same cellar only while
        // that order stays the same.
        var producers = new ArrayList<>(VaultData.get().producers.values());
        // Auction-only distilleries never reach the shop.
        var bondable = new ArrayList<VaultData.Distillery>();
        for (var d : VaultData.get().distilleries.values()) if (!d.auctionOnly()) bondable.add(d);

        // An empty producer list gives no wines, because pick returns 0 for n = 0 and get(0) would
        // throw.
        int wines = producers.isEmpty() ? 0 : Config.WINE_OFFERS.get();
        for (int i = 0; i < wines; i++) {
            // Up to eight attempts at a producer with a vintage in range;
            // otherwise the week simply has one wine less.
            VaultData.Producer p = null;
            int vintage = 0;
            for (int a = 0; a < 8 && p == null; a++) {
                // The attempt number changes the seed, so each retry may land on a different
                // producer.
                VaultData.Producer c = producers.get(pick(m, week, 100 + i, producers.size(), a));
                // The vintage window goes back at most 40 years and never before the first
                // vintage. It ends at least 3 years back, or the producer's release delay if that
                // is longer. With year 100, first vintage 50 and release 5, the window is 60..95.
                int lo = Math.max(c.firstVintage(), year - 40);
                int hi = year - Math.max(3, c.release());
                if (hi < lo) continue;
                // Uniform over the whole window, both ends included.
                int v = lo + pick(m, week, 200 + i, hi - lo + 1, a);
                // A year the producer skipped falls back to its latest made vintage below it, but
                // never below lo.
                if (!Valuation.produced(c, v, m.salt())) v = Dealer.latestBefore(c, v, lo, m.salt());
                if (v > 0) {
                    p = c;
                    vintage = v;
                }
            }
            if (p == null) continue;
            // Every fourth wine comes by the case.
            ItemStack s = new ItemStack(i % 4 == 3
                    ? ModItems.WINE_CASE.get()
                    : ModItems.WINE_BOTTLE.get());
            s.set(ModComponents.WINE.get(),
                    new Contents.Wine(p.id(), vintage, 0));
            s.set(ModComponents.STORAGE.get(),
                    new Contents.Storage(m.day(), 0f));
            out.add(s);
        }

        int whiskies = bondable.isEmpty() ? 0 : Config.WHISKY_OFFERS.get();
        for (int i = 0; i < whiskies; i++) {
            // Up to six draws per whisky slot. If none hits a distilled year, the slot stays empty
            // this week.
            for (int j = 0; j < 6; j++) {
                // Slot salts differ for each slot and attempt, so every draw is independent within
                // the week.
                VaultData.Distillery d = bondable.get(pick(m, week, 300 + i * 10 + j, bondable.size()));
                int[] ages = d.hasBottlings() ? d.ages() : WHISKY_AGES;
                int age = ages[pick(m, week, 400 + i * 10 + j, ages.length)];
                // The bottle is only offered if the distillery was distilling in the year it would
                // have been filled.
                if (!d.distilled(year - age)) continue;
                ItemStack s = new ItemStack(ModItems.WHISKY_BOTTLE.get());
                s.set(ModComponents.WHISKY.get(),
                        new Contents.Whisky(d.id(), age, m.day()));
                s.set(ModComponents.STORAGE.get(),
                        new Contents.Storage(m.day(), 0f));
                out.add(s);
                break;
            }
        }

        int casks = bondable.isEmpty() ? 0 : Config.CASK_OFFERS.get();
        for (int i = 0; i < casks; i++) {
            for (int j = 0; j < 6; j++) {
                VaultData.Distillery d = bondable.get(pick(m, week, 500 + i * 10 + j, bondable.size()));
                // The cask is 1 to 15 years old.
                int years = 1 + pick(m, week, 600 + i * 10 + j, 15);
                // The fill day is today minus the years in days plus 0..199 extra days. For 3
                // years that is round(1095.75) = 1096 days plus the extra. The extra-day salt has
                // no j, so retries in one slot share it.
                int filled = m.day() - (int) Math.round(years * 365.25) - pick(m, week, 700 + i, 200);
                if (!d.distilled(Valuation.year(filled))) continue;
                out.add(cask(d.id(), filled, m.day()));
                break;
            }
        }
        return out;
    }

    /** A bonded cask as it leaves the warehouse. */
    public static ItemStack cask(String distillery, int filled, int today) {
        ItemStack s = new ItemStack(ModItems.WHISKY_CASK_ITEM.get());
        s.set(ModComponents.CASK.get(),
                new Contents.Cask(distillery, filled, CaskBlockEntity.CAPACITY, 0));
        s.set(ModComponents.STORAGE.get(),
                new Contents.Storage(today, 0f));
        return s;
    }

    /** Uniform pick in [0, n) from the market salt, the week and a slot salt. */
    static int pick(Market m, long week, int salt, int n) {
        return pick(m, week, salt, n, 0);
    }

    static int pick(Market m, long week, int salt, int n, int attempt) {
        // n of 0 or 1 gives 0 without a draw. floor(u * n) stays in [0, n) as long as the draw is
        // below 1. The week times 1000 keeps slot salts under 1000 from overlapping between weeks.
        return n <= 1 ? 0 : (int) Math.floor(
                Series.uniform(m.salt(), week * 1000 + salt, 31 + attempt * 101L) * n);
    }

    // --- stock limits and own vintages ----------------------------------------

    /** Units per special offer per week; -1 means no limit. */
    public static int weeklyStock(Kind kind, ItemStack item) {
        // Only the wine shop's offers are limited. The cask check must come first, since a cask is
        // capped at 1 before any other rule.
        if (kind != Kind.WINE) return -1;
        if (item.has(ModComponents.CASK.get())) return 1;
        if (item.getItem() instanceof WineCaseItem) return 2;
        if (item.has(ModComponents.WHISKY.get())) return 6;
        return 12;
    }

    /**
     * Remaining units of one dealer offer. Special offers always carry a number,
     * already sold ones included at 0; standing goods return -1 and show nothing.
     */
    public static int left(MinecraftServer server, Kind kind, int index, ItemStack item, Market m) {
        int cap = weeklyStock(kind, item);
        // Always clamped at 0, so an offer sold past its cap still reads as sold out.
        return cap < 0 ? -1 : Math.max(0, cap - DealerData.get(server).sold(week(m.day()), index));
    }

    /** The per-account ledger bucket of an item, or null for the player's own labels and anything unknown. */
    public static String basisKey(ItemStack stack) {
        if (stack.getItem() instanceof GoldItem g) return "gold:" + g.product();
        if (stack.getItem() instanceof WatchItem w) return "watch:" + w.model();
        Contents.Wine wine = stack.get(ModComponents.WINE.get());
        // Own labels have no basis, because nothing was paid to a dealer for them.
        if (wine != null) return Contents.OWN.equals(wine.producer()) ? null : "wine:" + wine.producer();
        Contents.Whisky whisky = stack.get(ModComponents.WHISKY.get());
        if (whisky != null) return Contents.OWN.equals(whisky.distillery()) ? null : "whisky:" + whisky.distillery();
        Contents.Cask cask = stack.get(ModComponents.CASK.get());
        // Casks share the whisky bucket of their distillery, so money paid for a cask comes back
        // when bottles of that distillery are sold.
        if (cask != null) return Contents.OWN.equals(cask.distillery()) ? null : "whisky:" + cask.distillery();
        return null;
    }

    /**
     * Takes up to {@code paid} cents off what the account has paid the dealers
     * for goods of this key and returns the amount taken.
     */
    public static long takeBasis(MinecraftServer server,
                                 AccountId account, ItemStack stack, long paid) {
        String key = basisKey(stack);
        // Does nothing for unknown goods, for an amount of zero or less, or without an account.
        if (key == null || paid <= 0 || account == null) return 0;
        DealerData data = DealerData.get(server);
        long back = Math.min(paid, data.basis(account, key));
        if (back > 0) data.addBasis(account, key, -back);
        return Math.max(0, back);
    }

    /**
     * Bottles of the player's own label in one item of this stack: twelve for a
     * case, one for a bottle, and a cask's available bottles (at least one).
     */
    public static int ownBottles(ItemStack stack, Market m) {
        Contents.Wine wine = stack.get(ModComponents.WINE.get());
        if (wine != null) {
            // A case counts as twelve bottles, a bottle as one, and other labels as none.
            return Contents.OWN.equals(wine.producer()) ? (stack.getItem() instanceof WineCaseItem ? Valuation.CASE_BOTTLES : 1) : 0;
        }
        Contents.Whisky whisky = stack.get(ModComponents.WHISKY.get());
        if (whisky != null) return Contents.OWN.equals(whisky.distillery()) ? 1 : 0;
        Contents.Cask cask = stack.get(ModComponents.CASK.get());
        if (cask != null && Contents.OWN.equals(cask.distillery()))
            return Math.max(1, Valuation.available(cask, m.day(), m.params().angelsShare()));
        return 0;
    }

    /**
     * Average price factor for {@code n} own-label bottles after {@code before}
     * were already taken this week; the i-th bottle is worth 1 / (1 + i / half).
     */
    public static double ownFactor(int before, int n) {
        // An empty count leaves the price unchanged.
        if (n <= 0) return 1;
        double half = Config.OWN_HALF.get();
        double sum = 0;
        // half is a double, so i / half does not truncate. With half 12, before 0 and n 2, the
        // factor is (1 + 1/(1 + 1/12)) / 2 ≈ 0.962.
        for (int i = before; i < before + n; i++) sum += 1.0 / (1 + i / half);
        return sum / n;
    }

    // --- the other side of the counter ----------------------------------------

    /** Whether this dealer has use for the item in the player's hand. */
    public static boolean accepts(Kind kind, ItemStack stack) {
        if (stack.isEmpty()) return false;
        // A cask with no units left is refused.
        return switch (kind) {
            case BULLION -> stack.getItem() instanceof GoldItem;
            case JEWELER -> stack.getItem() instanceof WatchItem;
            // Wine, whisky and bonded casks all walk through the wine shop's door.
            case WINE -> stack.has(ModComponents.WINE.get())
                    || stack.has(ModComponents.WHISKY.get())
                    || (stack.has(ModComponents.CASK.get())
                            && stack.get(ModComponents.CASK.get()).units() > 0);
        };
    }

    /** The total cash the dealer pays for the whole stack today; 0 when not buying. */
    public static long bid(Kind kind, ItemStack stack, Market m) {
        // The per-unit bid times the count. Goods the dealer refuses get 0.
        return accepts(kind, stack) ? Valuation.bidPrice(stack, m) * stack.getCount() : 0;
    }

    /** Bid lowered for own-label bottles the dealer already took from this account this week. */
    public static long bid(MinecraftServer server, AccountId account,
                           Kind kind, ItemStack stack, Market m) {
        long plain = bid(kind, stack, m);
        int per = ownBottles(stack, m);
        // Without a bid, or for goods other than own labels, the plain bid stands.
        if (plain <= 0 || per <= 0) return plain;
        int before = DealerData.get(server).own(Dealer.week(m.day()), account);
        // The factor covers every bottle in the stack: two cases are 24 bottles.
        return Math.round(plain * Dealer.ownFactor(before, per * stack.getCount()));
    }

    /** Sells one shop offer to the player at today's price. */
    public static Result buy(MinecraftServer server, AccountId account,
                             Player player, Kind kind, int index,
                             int count, ItemStack expected, Market m) {
        // Offers are rolled again here and checked against the index and the expected item, so a
        // stale screen fails as gone instead of selling a different good.
        List<Offer> offers = offers(kind, m);
        if (index < 0 || index >= offers.size()) return new Result(false, Component.translatable("tycoonvault.dealer.gone"), 0);
        Offer o = offers.get(index);
        if (expected != null && !expected.isEmpty() && !ItemStack.isSameItemSameComponents(expected, o.item()))
            return new Result(false, Component.translatable("tycoonvault.dealer.gone"), 0);
        // The skill lock is checked again on the server against the actual item.
        if (SkillGate.locked(player, o.item().getItem()))
            return new Result(false, Component.translatable("tycoonvault.dealer.locked", o.item().getHoverName()), 0);
        // The count is clamped to 1..max stack size, so 0 or a negative count buys one.
        int n = Math.max(1, Math.min(o.item().getMaxStackSize(), count));
        int left = left(server, kind, index, o.item(), m);
        if (left == 0) return new Result(false, Component.translatable("tycoonvault.dealer.sold_out"), 0);
        // -1 means unlimited and leaves n as it is.
        if (left > 0) n = Math.min(n, left);
        long total = o.price() * n;
        // Payment is taken before anything is recorded or handed out, so a failed withdrawal
        // changes nothing.
        var r = MoneyAPI.withdraw(server, account, total);
        if (!r.success()) return new Result(false, Component.translatable("tycoonvault.dealer.no_money",
                MoneyAPI.format(total)), 0);
        // Only limited offers count units sold.
        if (left > 0) DealerData.get(server).addSold(week(m.day()), index, n);
        // What was paid is remembered per good, so selling it back returns that part as a refund.
        DealerData.get(server).addBasis(account, basisKey(o.item()), total);
        ItemStack give = o.item().copyWithCount(n);
        // If the inventory is full, the goods are dropped at the player's feet.
        if (player != null && !player.getInventory().add(give)) player.drop(give, false);
        return new Result(true, Component.translatable("tycoonvault.dealer.bought",
                n, o.item().getHoverName(), MoneyAPI.format(total)), total);
    }

    /** Buys the whole stack from the player's hand at the quoted bid. */
    public static Result sell(MinecraftServer server, AccountId account,
                              Kind kind, ItemStack stack, Market m) {
        // The account-aware bid, so own-label bottles sold earlier this week lower this sale too.
        long amount = bid(server, account, kind, stack, m);
        if (amount <= 0) return new Result(false, Component.translatable("tycoonvault.dealer.not_buying"), 0);
        DealerData data = DealerData.get(server);
        // Up to what you paid the dealer comes back as a refund; only the rest is a deposit.
        String key = basisKey(stack);
        // The refund is capped both by the sale amount and by what the account paid for this key.
        long back = key == null ? 0 : Math.min(amount, data.basis(account, key));
        if (back > 0) {
            // The basis is only lowered once the refund has succeeded.
            if (!MoneyAPI.refund(server, account, back).success())
                return new Result(false, Component.translatable("tycoonvault.dealer.failed"), 0);
            data.addBasis(account, key, -back);
        }
        if (amount > back) {
            var r = MoneyAPI.deposit(server, account, amount - back, "tycoonvault:dealer");
            if (!r.success()) {
                // The refund above is taken back, so a failed sale leaves money and basis as they were.
                if (back > 0 && MoneyAPI.withdraw(server, account, back).success())
                    data.addBasis(account, key, back);
                return new Result(false, Component.translatable("tycoonvault.dealer.failed"), 0);
            }
        }
        // Own-label bottles sold this week lower the next bids.
        int own = ownBottles(stack, m) * stack.getCount();
        // Counted only after payment, so a failed sale does not lower the next bids.
        if (own > 0) data.addOwn(week(m.day()), account, own);
        return new Result(true, Component.translatable("tycoonvault.dealer.sold",
                stack.getCount(), stack.getHoverName(), MoneyAPI.format(amount)), amount);
    }
}
