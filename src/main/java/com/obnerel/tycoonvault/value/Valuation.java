package com.obnerel.tycoonvault.value;

import com.obnerel.tycoonvault.data.Series;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.item.WineCaseItem;
import com.obnerel.tycoonvault.registry.ModComponents;

import java.time.LocalDate;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

/**
 * Prices in dollars; cents exist only at the boundaries.
 *
 * Every price is computed on demand from an item's components, the datapack
 * data and a {@link Market}.
 *
 * Core formulas:
 *   numismatic(y) = 1 + (premium-1)·clamp(age/20, 0, 1)
 *   wine@day      = base · quality · vintageFactor · (wineIndex/100) · (1 + 0.02·min(age, 40))
 *   whisky@day    = base · e^(0.15·(age-12)) · (whiskyIndex/100)^clamp((age-8)/22, .15, 1)
 *   cask@day      = remaining · whisky@day · caskFactor (remaining = units·(1-angelsShare)^age - taken)
 */
public final class Valuation {
    /** Bottles in a wine case. */
    public static final int CASE_BOTTLES = 12;
    /** Price multiplier for a wine case that has not been repacked. */
    public static final double CASE_PREMIUM = 1.10;

    private Valuation() {}

    public static long cents(double dollars) {
        // The negated test sends zero, negative and NaN amounts to 0, which a plain "dollars <= 0"
        // check would let through as NaN.
        if (!(dollars > 0.0)) return 0L;
        // The cap keeps results near 9e16 cents, far below Long.MAX_VALUE, so an infinite or huge
        // price lands on the cap instead of the long limit.
        return Math.round(Math.min(dollars * 100.0, 9.0e16));
    }

    // ---------- market ----------

    public static double goldPrice(Market m) {
        return VaultData.get().gold.at(m.day(), m.salt());
    }

    public static double silverPrice(Market m) {
        return VaultData.get().silver.at(m.day(), m.salt());
    }

    /** Melt value of one item of a gold product at the market's metal price. */
    public static double goldDollars(String product, Market m) {
        VaultData.GoldProduct p = VaultData.get().goldProducts.get(product);
        if (p == null) return 0.0;
        // Products flagged silver are priced off the silver series even though they go through
        // goldDollars.
        double metal = p.silver() ? silverPrice(m) : goldPrice(m);
        return metal * p.ounces();
    }

    /** Collectible premium over melt: 1.0 for anything recent, growing linearly
     *  to the datapack's full multiple as the coin crosses 20 years. The cap
     *  holds there — an old coin never keeps compounding its premium. */
    public static double numismatic(String product, int year, Market m) {
        VaultData.GoldProduct p = VaultData.get().goldProducts.get(product);
        // A year of zero or less, or a year missing from the product's table, means no premium at
        // all.
        Double full = p == null || year <= 0 ? null : p.numismatic().get(year);
        if (full == null) return 1.0;
        // A coin dated after the market year clamps to 0. For example, a full multiple of 3.0 at
        // 10 years old gives 1 + 2·0.5 = 2.0.
        double grown = Math.max(0.0, Math.min(1.0, (m.year() - year) / 20.0));
        return 1.0 + (full - 1.0) * grown;
    }

    // ---------- watches ----------

    public static double watchDollars(String model, Market m) {
        VaultData.Watch w = VaultData.get().watches.get(model);
        return w == null ? 0.0 : w.prices().at(m.day(), m.salt());
    }

    // ---------- wine ----------

    /** Quality multiplier of a producer's vintage. Unknown producers and
     *  vintages after the last recorded one get a salted random factor;
     *  otherwise the producer's recorded vintage factor, or its fallback. */
    public static double vintageFactor(String producer, int vintage, long salt) {
        VaultData data = VaultData.get();
        VaultData.Producer p = data.producers.get(producer);
        if (p == null) {
            // unknown producer: random factor in [0.6, 1.5)
            return 0.6 + 0.9 * Series.uniform(salt, 78, vintage);
        }
        if (vintage > data.lastVintage) {
            // vintages not yet recorded: declares-only producers land in [1.0, 1.5),
            // everyone else in [0.6, 1.5), salted by region
            return p.declaresOnly()
                    ? 1.0 + 0.5 * Series.uniform(salt, 79L + p.region().hashCode(), vintage)
                    : 0.6 + 0.9 * Series.uniform(salt, 77L + p.region().hashCode(), vintage);
        }
        // Recorded producers with a gap in their vintage table fall back to the producer's default
        // factor.
        Double v = p.vintages().get(vintage);
        return v != null ? v : p.fallback();
    }

    /** Did this producer bottle this vintage? Nothing before the first vintage;
     *  regular producers every year after it; declares-only producers the
     *  recorded declared years, and past those a salted draw against their
     *  declaration rate. */
    public static boolean produced(VaultData.Producer p, int vintage, long salt) {
        if (vintage < p.firstVintage()) return false;
        if (!p.declaresOnly()) return true;
        if (vintage <= p.declaredUntil()) return p.declared().contains(vintage);
        return Series.uniform(salt, 80L + p.id().hashCode(), vintage) < p.declaredRate();
    }

    /** Bottle price of a wine. Producer "own" uses the homemade base scaled by
     *  quality/60; any other producer its datapack base. */
    public static double wineDollars(Contents.Wine w, Market m) {
        // Future vintages count as age 0. The aging bonus stops at 40 years, so it tops out at
        // 1.8; a 10-year-old wine gets 1.2.
        int age = Math.max(0, m.year() - w.vintage());
        double base, quality = 1.0;
        if (Contents.OWN.equals(w.producer())) {
            base = m.params().homemadeWine();
            // Quality 60 is par. For example, quality 90 prices at 1.5 times the homemade base.
            quality = w.quality() / 60.0;
        } else {
            VaultData.Producer p = VaultData.get().producers.get(w.producer());
            if (p == null) return 0.0; // producer no longer in the data: worthless
            base = p.base();
        }
        double index = VaultData.get().wineIndex.at(m.day(), m.salt()) / 100.0;
        return base * quality * vintageFactor(w.producer(), w.vintage(), m.salt())
                * index * (1.0 + 0.02 * Math.min(age, 40));
    }

    // ---------- whisky ----------

    /** Base price of a distillery's whisky; "own" uses the homemade setting. */
    public static double whiskyBase(String distillery, Market m) {
        if (Contents.OWN.equals(distillery)) return m.params().homemadeWhisky();
        VaultData.Distillery d = VaultData.get().distilleries.get(distillery);
        return d == null ? 0.0 : d.base();
    }

    /** Bottle price of whisky of the given age (years, clamped to 0–60).
     *  Distilleries with bottlings are priced from those; everything else
     *  from the base curve. */
    public static double whiskyDollars(String distillery, double age, Market m) {
        age = Math.max(0.0, Math.min(60.0, age));
        VaultData.Distillery d = Contents.OWN.equals(distillery) ? null : VaultData.get().distilleries.get(distillery);
        if (d != null && d.hasBottlings()) {
            // log-linear between the bottlings, exponential outside their age range
            int[] ages = d.ages();
            int n = ages.length;
            // Below the youngest bottling the price falls 15% per year, continuously. Two years
            // younger gives e^-0.3, about 0.74 of that bottling.
            if (age <= ages[0]) return d.bottlings()[0].at(m.day(), m.salt())
                    * Math.exp(0.15 * (age - ages[0]));
            if (age >= ages[n - 1]) return d.bottlings()[n - 1].at(m.day(), m.salt())
                    * Math.exp(0.15 * (age - ages[n - 1]));
            // Age lies strictly between the first and last bottling here, so the scan always stops
            // before running past the array.
            int i = 0;
            while (ages[i + 1] < age) i++;
            double lo = Math.log(d.bottlings()[i].at(m.day(), m.salt()));
            double hi = Math.log(d.bottlings()[i + 1].at(m.day(), m.salt()));
            // Interpolating the logs gives a geometric blend. With 12y at $50, 18y at $100 and age
            // 15, the result is sqrt(50·100), about $70.71.
            return Math.exp(lo + (hi - lo) * (age - ages[i]) / (ages[i + 1] - ages[i]));
        }
        double base = whiskyBase(distillery, m);
        double growth = 0.15;
        // exposure to the whisky index grows with age, clamped to [0.15, 1]
        double w = Math.max(0.15, Math.min(1.0, (age - 8.0) / 22.0));
        double index = VaultData.get().whiskyIndex.at(m.day(), m.salt()) / 100.0;
        // At age 12 and index 100 this returns base exactly. Whisky aged 30 or more takes the full
        // index move.
        return base * Math.exp(growth * (age - 12.0)) * Math.pow(index, w);
    }

    // ---------- casks ----------

    /** Years between the day the cask was filled and the given day. */
    public static double caskAge(Contents.Cask c, int day) {
        // Days before the fill date count as age 0. The integer day gap is divided by an average
        // year.
        return Math.max(0, day - c.filled()) / 365.25;
    }

    /** Units still in the barrel after the angels' share and what was taken. */
    public static int available(Contents.Cask c, int day, double angelsShare) {
        if (c.units() <= 0) return 0;
        double left = c.units() * Math.pow(1.0 - angelsShare, caskAge(c, day));
        // The epsilon keeps float error from rounding an exact unit count down by one. For
        // example, 100 units at a 2% angels' share after one year leaves 98, minus taken, and
        // never goes below zero.
        return Math.max(0, (int) Math.floor(left + 1e-9) - c.taken());
    }

    /** Value of the whisky left in the cask, scaled by the cask factor. */
    public static double caskDollars(Contents.Cask c, Market m) {
        return available(c, m.day(), m.params().angelsShare())
                * whiskyDollars(c.distillery(), caskAge(c, m.day()), m)
                * m.params().caskFactor();
    }

    // ---------- canonical dispatch (everything prices through these) ----------

    /** True for items that have a market price. */
    public static boolean priced(ItemStack stack) {
        // An empty cask is unpriced, matching available() returning 0 for it.
        return stack.getItem() instanceof GoldItem
                || stack.getItem() instanceof WatchItem
                || stack.has(ModComponents.WINE.get())
                || stack.has(ModComponents.WHISKY.get())
                || (stack.has(ModComponents.CASK.get())
                        && stack.get(ModComponents.CASK.get()).units() > 0);
    }

    /** Market dollars (before spread/markup) of an item: metal times numismatic
     *  premium for gold, the model's price for watches, and for casks, wine and
     *  whisky their contents' value times the storage factor. Zero for anything
     *  unpriced. */
    public static double dollars(ItemStack stack, Market m) {
        if (stack.getItem() instanceof GoldItem g) {
            Contents.Coin co = stack.get(ModComponents.COIN.get());
            return goldDollars(g.product(), m)
                    * (co == null ? 1.0 : numismatic(g.product(), co.year(), m));
        }
        if (stack.getItem() instanceof WatchItem w) return watchDollars(w.model(), m);
        double raw;
        // The kind is read before branching because the storage factor below needs it for every
        // cellar good.
        Cellar.Kind kind = Cellar.kindOf(stack);
        // Cask is checked before wine and whisky, so a stack carrying several contents prices as a
        // cask.
        if (stack.has(ModComponents.CASK.get())) raw = caskDollars(stack.get(ModComponents.CASK.get()), m);
        else if (stack.has(ModComponents.WINE.get())) {
            raw = wineDollars(stack.get(ModComponents.WINE.get()), m);
            // a case is priced per bottle; only cases that were never repacked carry the premium
            if (stack.getItem() instanceof WineCaseItem)
                raw *= CASE_BOTTLES * (stack.has(ModComponents.REPACKED.get())
                        ? 1.0 : CASE_PREMIUM);
        }
        else if (stack.has(ModComponents.WHISKY.get())) {
            Contents.Whisky w = stack.get(ModComponents.WHISKY.get());
            raw = whiskyDollars(w.distillery(), w.age(), m);
        } else return 0.0;
        // Only cellar goods reach the storage factor; gold and watches have already returned.
        return raw * Cellar.factor(stack.get(ModComponents.STORAGE.get()), kind, m.day(),
                m.params().storageStrength());
    }

    /** Market value in cents. */
    public static long value(ItemStack stack, Market m) {
        return cents(dollars(stack, m));
    }

    /** What a buy costs: gold with its product premium, everything else with the markup. */
    public static long askPrice(ItemStack stack, Market m) {
        if (stack.getItem() instanceof GoldItem g) {
            VaultData.GoldProduct p = VaultData.get().goldProducts.get(g.product());
            // An unknown product adds no premium, and its dollar value is already 0.
            return cents(dollars(stack, m)
                    * (1.0 + (p == null ? 0.0 : p.premium() * m.params().premiumScale())));
        }
        return cents(dollars(stack, m) * (1.0 + m.params().markup()));
    }

    /** Duty charged for bottling: the part of the bottle's value not covered
     *  by the cask factor. */
    public static long bottlingDuty(ItemStack bottle, Market m) {
        // An empty stack is charged nothing without being priced. For example, a $100 bottle with
        // a cask factor of 0.6 owes $40, which is 4000 cents.
        return bottle.isEmpty() ? 0
                : cents(dollars(bottle, m) * (1.0 - m.params().caskFactor()));
    }

    /** A coin is collectible when its numismatic premium puts it above its metal value. */
    public static boolean collectible(ItemStack stack, Market m) {
        Contents.Coin co = stack.get(ModComponents.COIN.get());
        return stack.getItem() instanceof GoldItem g && co != null
                && numismatic(g.product(), co.year(), m) > 1.0;
    }

    /** What a sell pays: the usual buyback discount, except plain metal, which
     *  uses the metal buyback for gold or silver. */
    public static long bidPrice(ItemStack stack, Market m) {
        // Collectibles are checked before plain gold, so a coin carrying a premium uses the
        // general buyback rather than the metal buyback.
        if (collectible(stack, m))
            return cents(dollars(stack, m) * (1.0 - m.params().buyback()));
        if (stack.getItem() instanceof GoldItem g) {
            VaultData.GoldProduct p = VaultData.get().goldProducts.get(g.product());
            return cents(dollars(stack, m) * (1.0 - m.params().metalBuyback(p != null && p.silver())));
        }
        return cents(dollars(stack, m) * (1.0 - m.params().buyback()));
    }

    /** Calendar year of an epoch day. */
    public static int year(int day) {
        // Days count from 1970-01-01.
        return LocalDate.ofEpochDay(day).getYear();
    }
}
