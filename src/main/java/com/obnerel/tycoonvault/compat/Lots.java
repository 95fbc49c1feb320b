package com.obnerel.tycoonvault.compat;

import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/**
 * Lot generation for the auction sources: catalogue entries become item stacks
 * with their contents, and the estimate is the stack's valuation on that day's market.
 * Grails are the special lots of each source.
 */
public final class Lots {
    private Lots() {
    }

    /** One lot: item stack with content and estimate (its valuation). */
    public record Lot(ItemStack item, long estimate, boolean grail) {
    }

    static Market market(LocalDate day) {
        // The market depends only on the epoch day, the server salt and the config. The same day
        // therefore always gives the same prices.
        return new Market((int) day.toEpochDay(), Market.serverSalt(), Market.Params.fromConfig());
    }

    private static Lot lot(ItemStack stack, Market market, boolean grail) {
        return new Lot(stack, Valuation.value(stack, market), grail);
    }

    // ---- watches: models that have entered production on this day ----

    public static List<Lot> watches(LocalDate day, RandomSource random, int count) {
        Market m = market(day);
        List<VaultData.Watch> pool = new ArrayList<>();
        for (VaultData.Watch w : VaultData.get().watches.values())
            if (m.day() >= w.from()) pool.add(w);
        List<Lot> out = new ArrayList<>();
        // Picks are made with replacement, so one model can fill several lots. The list is empty
        // when no model is in production yet.
        for (int i = 0; i < count && !pool.isEmpty(); i++) {
            VaultData.Watch w = pool.get(random.nextInt(pool.size()));
            out.add(lot(new ItemStack(ModItems.WATCHES.get(w.id()).get()), m, false));
        }
        return out;
    }

    public static Lot watchGrail(LocalDate day, RandomSource random) {
        Market m = market(day);
        VaultData.Watch grail = null;
        for (VaultData.Watch w : VaultData.get().watches.values())
            if (w.auctionOnly() && m.day() >= w.from()
                    && (grail == null || Valuation.watchDollars(w.id(), m)
                    > Valuation.watchDollars(grail.id(), m))) grail = w;
        return grail == null ? null
                : lot(new ItemStack(ModItems.WATCHES.get(grail.id()).get()), m, true);
    }

    // ---- wine ----

    static ItemStack wine(String producer, int vintage, boolean sealed, int today) {
        ItemStack stack = new ItemStack(sealed ? ModItems.WINE_CASE.get() : ModItems.WINE_BOTTLE.get());
        stack.set(ModComponents.WINE.get(), new Contents.Wine(producer, vintage, 0));
        stack.set(ModComponents.STORAGE.get(), new Contents.Storage(today, 0f));
        return stack;
    }

    public static List<Lot> wines(LocalDate day, RandomSource random, int count) {
        Market m = market(day);
        List<VaultData.Producer> all = new ArrayList<>(VaultData.get().producers.values());
        List<Lot> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With count > 0 this needs at least one producer, because nextInt(0) throws.
            VaultData.Producer p = all.get(random.nextInt(all.size()));
            // at least max(10, release) years of bottle age, up to 70 more
            int vintage = m.year() - Math.max(10, p.release()) - random.nextInt(71);
            // Not produced in that year: no bottles, no lot.
            if (!Valuation.produced(p, vintage, m.salt())) continue;
            // One lot in four (nextInt(4) == 0) is a sealed case; the rest are single bottles.
            out.add(lot(wine(p.id(), vintage, random.nextInt(4) == 0, m.day()), m, false));
        }
        return out;
    }

    public static Lot wineGrail(LocalDate day, RandomSource random) {
        Market m = market(day);
        // Grail vintages: 1945 or 1961.
        int vintage = random.nextBoolean() ? 1945 : 1961;
        VaultData.Producer rarest = null;
        for (VaultData.Producer p : VaultData.get().producers.values())
            if (Valuation.produced(p, vintage, m.salt())
                    && (rarest == null || p.base() > rarest.base())) rarest = p;
        // Needs a producer of that vintage and at least ten years since it.
        if (rarest == null || m.year() < vintage + 10) return null;
        return lot(wine(rarest.id(), vintage, true, m.day()), m, true);
    }

    // ---- whisky ----

    static ItemStack whisky(String distillery, int age, int today) {
        ItemStack stack = new ItemStack(ModItems.WHISKY_BOTTLE.get());
        stack.set(ModComponents.WHISKY.get(), new Contents.Whisky(distillery, age, today));
        stack.set(ModComponents.STORAGE.get(), new Contents.Storage(today, 0f));
        return stack;
    }

    public static List<Lot> whiskies(LocalDate day, RandomSource random, int count) {
        Market m = market(day);
        List<VaultData.Distillery> all = new ArrayList<>(VaultData.get().distilleries.values());
        List<Lot> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // With count > 0 this needs at least one distillery, because nextInt(0) throws.
            VaultData.Distillery d = all.get(random.nextInt(all.size()));
            // Age from the distillery's bottlings, otherwise 18-60 years.
            int age = d.hasBottlings()
                    ? d.ages()[random.nextInt(d.ages().length)]
                    : 18 + random.nextInt(43);
            // bottled up to 14 years ago
            int bottledYearsAgo = random.nextInt(15);
            // Nothing distilled in that year -> nothing in bottle, no lot.
            if (!d.distilled(m.year() - bottledYearsAgo - age)) continue;
            out.add(lot(whisky(d.id(), age, m.day()), m, false));
        }
        // Now and then one cask from an open distillery, filled 8-27 years ago.
        if (out.size() < count && random.nextInt(3) == 0) {
            VaultData.Distillery d = all.get(random.nextInt(all.size()));
            if (d.closed() == 0 && !d.auctionOnly())
                out.add(lot(Dealer.cask(d.id(), m.day() - 365 * (8 + random.nextInt(20)),
                        m.day()), m, false));
        }
        return out;
    }

    public static Lot whiskyGrail(LocalDate day, RandomSource random) {
        Market m = market(day);
        // Auction-only distilleries whose oldest bottling was bottled within the last 20 years.
        List<VaultData.Distillery> grails = new ArrayList<>();
        for (VaultData.Distillery x : VaultData.get().distilleries.values())
            if (x.auctionOnly() && x.hasBottlings()
                    && bottledOnce(x, x.ages()[x.ages().length - 1], m.year())) grails.add(x);
        if (!grails.isEmpty()) {
            VaultData.Distillery g = grails.get(random.nextInt(grails.size()));
            return lot(whisky(g.id(), g.ages()[g.ages().length - 1], m.day()), m, true);
        }
        // Otherwise a 60 year old from the highest-based distillery that distilled 70 years ago.
        VaultData.Distillery old = null;
        for (VaultData.Distillery x : VaultData.get().distilleries.values()) {
            int age = 60;
            // 60 years in the bottle plus up to 10 years since bottling means it must have
            // distilled 70 years before the market year.
            if (x.distilled(m.year() - age - 10) && (old == null || x.base() > old.base())) old = x;
        }
        if (old == null) return null;
        return lot(whisky(old.id(), 60, m.day()), m, true);
    }

    // ---- coins ----

    /** Every gold product's minted collector years that are at least five years old. */
    static List<Object[]> collectorCoins(Market m) {
        List<Object[]> out = new ArrayList<>(); // [product id, year]
        for (VaultData.GoldProduct p : VaultData.get().goldProducts.values())
            for (int year : p.numismatic().keySet())
                if (p.minted(year) && year <= m.year() - 5) out.add(new Object[]{p.id(), year});
        return out;
    }

    static ItemStack coin(String product, int year) {
        ItemStack stack = new ItemStack(ModItems.gold(product));
        stack.set(ModComponents.COIN.get(), new Contents.Coin(year));
        return stack;
    }

    /** Random collector coins, one lot each. */
    public static List<Lot> coins(LocalDate day, RandomSource random, int count) {
        Market m = market(day);
        List<Object[]> all = collectorCoins(m);
        List<Lot> out = new ArrayList<>();
        for (int i = 0; i < count && !all.isEmpty(); i++) {
            Object[] c = all.get(random.nextInt(all.size()));
            // The same product and year can be drawn more than once.
            out.add(lot(coin((String) c[0], (Integer) c[1]), m, false));
        }
        return out;
    }

    public static Lot coinGrail(LocalDate day, RandomSource random) {
        Market m = market(day);
        Lot best = null; // the collector coin with the highest estimate
        // Every collector coin is valued to find the top one. On a tie the first one found stays,
        // and the result is null when none qualify.
        for (Object[] c : collectorCoins(m)) {
            Lot l = lot(coin((String) c[0], (Integer) c[1]), m, true);
            if (best == null || l.estimate() > best.estimate()) best = l;
        }
        return best;
    }

    /** Whether a bottling of that age could have been bottled in the last 20 years. */
    static boolean bottledOnce(VaultData.Distillery d, int age, int year) {
        // Checks 21 bottling years, from this year back to 20 years ago.
        for (int ago = 0; ago <= 20; ago++) if (d.distilled(year - ago - age)) return true;
        return false;
    }
}
