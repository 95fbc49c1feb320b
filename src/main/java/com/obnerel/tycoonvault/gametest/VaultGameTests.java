package com.obnerel.tycoonvault.gametest;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonvault.block.CaskBlockEntity;
import com.obnerel.tycoonvault.block.FermenterBlockEntity;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.compat.AuctionBridge;
import com.obnerel.tycoonvault.compat.Lots;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Cellar;
import com.obnerel.tycoonvault.value.Contents.Cask;
import com.obnerel.tycoonvault.value.Contents.Coin;
import com.obnerel.tycoonvault.value.Contents.Storage;
import com.obnerel.tycoonvault.value.Contents.Whisky;
import com.obnerel.tycoonvault.value.Contents.Wine;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * World-running tests of the value engines, the ageing blocks and the dealers.
 */
@GameTestHolder("tycoonvault")
@PrefixGameTestTemplate(false)
public final class VaultGameTests {

    private VaultGameTests() {}

    /**
     * Because of PrefixGameTestTemplate(false), this name is looked up as it stands and is not
     * prefixed with the class name.
     */
    static final String TEMPLATE = "empty";

    static int day(String iso) {
        // The epoch day counts from 1970-01-01, which gives the int day that Market and the blocks
        // take.
        return (int) LocalDate.parse(iso).toEpochDay();
    }

    /**
     * The assert exception makes the framework fail the test with this message.
     */
    static void check(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    /**
     * The market is built from the running server, so it carries this world's salt.
     */
    static Market market(GameTestHelper helper, String iso) {
        return Market.at(day(iso), helper.getLevel().getServer());
    }

    /** A fresh account holding the given number of dollars. */
    static AccountId account(MinecraftServer server, long dollars) {
        // A random UUID gives each test its own empty account, so earlier tests leave no balance
        // behind.
        AccountId account = AccountId.of("tvtest", UUID.randomUUID());
        // Zero or a negative amount deposits nothing.
        if (dollars > 0) {
            MoneyAPI.deposit(server, account, MoneyAPI.dollars(dollars));
        }
        return account;
    }

    /**
     * The wine has quality 0, and its storage starts on storeDay with the given points.
     */
    static ItemStack wine(String producer, int vintage, int storeDay, float points) {
        ItemStack s = new ItemStack(ModItems.WINE_BOTTLE.get());
        s.set(ModComponents.WINE.get(), new Wine(producer, vintage, 0));
        s.set(ModComponents.STORAGE.get(), new Storage(storeDay, points));
        return s;
    }

    // --- data and value engines --------------------------------------------------

    /**
     * Gold by date: 1 troy oz on 2008-12-31, the 1 kg bar as its weight in ounces,
     * a Saturday quotes the Friday price, and 1990 uses the monthly value.
     */
    @GameTest(template = TEMPLATE)
    public static void goldByDate(GameTestHelper helper) {
        Market m = market(helper, "2008-12-31");

        ItemStack bar = new ItemStack(ModItems.gold("gold_bar_1oz"));
        // 88360 cents is $883.60.
        check(Valuation.value(bar, m) == 88360,
                "1 oz on 2008-12-31 is not $883.60 but " + Valuation.value(bar, m));

        ItemStack kilo = new ItemStack(ModItems.gold("gold_bar_1kg"));
        long kg = Valuation.value(kilo, m);
        // A 1 kg bar is 32.1507465686 troy oz, so 883.60 × 32.15… ≈ $28,408.40, about 2,840,840
        // cents. The tolerance of one cent allows for rounding.
        check(Math.abs(kg - Math.round(883.60 * 32.1507465686 * 100)) <= 1,
                "1 kg bar wrong: " + kg);

        // Saturday quotes Friday: 2011-09-03 is a Saturday
        double sat = Valuation.goldPrice(market(helper, "2011-09-03"));
        // 2011-09-03 is a Saturday, so the expected price is the one for Friday 2011-09-02.
        check(Math.abs(sat - 1873.7) < 1.0, "Saturday gold is not Friday's: " + sat);

        // 1990 uses the monthly value
        double y1990 = Valuation.goldPrice(market(helper, "1990-01-15"));
        check(Math.abs(y1990 - 410.00) < 0.01, "1990-01 monthly gold is not $410: " + y1990);

        helper.succeed();
    }

    /**
     * Porthole steel: 35,000 at the start of 2015 and 165,000 in March 2022; the
     * wine price ratio between two dates, the whisky age ladder, and a simulated
     * future that is fixed per world.
     */
    @GameTest(template = TEMPLATE)
    public static void valuesByDate(GameTestHelper helper) {
        double p2015 = Valuation.watchDollars("porthole_steel", market(helper, "2015-01-01"));
        double p2022 = Valuation.watchDollars("porthole_steel", market(helper, "2022-03-15"));
        check(Math.abs(p2015 - 35000.00) < 1 && Math.abs(p2022 - 165000.00) < 1,
                "porthole: " + p2015 + " / " + p2022);

        // the wine price ratio between two dates
        Market a = market(helper, "2008-12-01");
        Market b = market(helper, "2011-06-01");
        // The same wine is used on both dates, so the ratio checks only the move between the two
        // dates.
        double wa = Valuation.wineDollars(new Wine("aurelac", 2000, 0), a);
        double wb = Valuation.wineDollars(new Wine("aurelac", 2000, 0), b);
        double expected = 1.8229885057471265;
        check(Math.abs(wb / wa - expected) < 0.01,
                "wine ratio " + (wb / wa) + " expected " + expected);

        // official bottlings give 12 and 18 years; 15 years lies log-linearly
        // between them: √(50·140)
        double w12 = Valuation.whiskyDollars("glen_corran", 12, market(helper, "2010-01-01"));
        check(Math.abs(w12 - 50.00) < 0.5, "official 12 year old 2010 is not $50: " + w12);
        double w18 = Valuation.whiskyDollars("glen_corran", 18, market(helper, "2010-01-01"));
        check(Math.abs(w18 - 140.00) < 0.5, "official 18 year old 2010 is not $140: " + w18);
        double w15 = Valuation.whiskyDollars("glen_corran", 15, market(helper, "2010-01-01"));
        // √(50 × 140) = √7000 ≈ $83.67.
        check(Math.abs(w15 - Math.sqrt(50 * 140)) < 0.5, "15 years not log-linear between 12 and 18: " + w15);
        // a homemade cask stands on the same ladder, with the 2010 market
        // index of 100 exactly: 12 years at the base is $20
        double own12 = Valuation.whiskyDollars("own", 12, market(helper, "2010-01-01"));
        check(Math.abs(own12 - 20.00) < 0.20, "homemade 12 year old at index 100 is not $20: " + own12);

        // simulated future gold is deterministic and depends on the world salt
        Market future = market(helper, "2040-06-01");
        double f1 = Valuation.goldPrice(future);
        double f2 = Valuation.goldPrice(future);
        // Two calls on the same Market must agree, so the simulated future may not draw fresh
        // randomness per call.
        check(f1 > 0 && f1 == f2, "simulated gold not fixed: " + f1 + " / " + f2);
        // Only the salt changes here; the day and params stay the same, so a different price can
        // come only from the salt.
        Market other = new Market(future.day(), future.salt() + 1, future.params());
        check(Valuation.goldPrice(other) != f1, "another world has the same future");

        helper.succeed();
    }

    // --- aging machines ----------------------------------------------------------

    /**
     * A cask takes 16 units and no more, bottles nothing younger than 3 years and
     * counts whole years; a fermenter gives wine only after 14 days.
     */
    @GameTest(template = TEMPLATE)
    public static void caskAgeing(GameTestHelper helper) {
        BlockPos pos = new BlockPos(1, 2, 1);
        helper.setBlock(pos, ModBlocks.WHISKY_CASK.get());
        CaskBlockEntity cask = (CaskBlockEntity) helper.getBlockEntity(pos);

        int filled = day("2010-03-01");
        check(cask.fill("own", 16, filled) == 16, "cask did not take 16");
        // fill returns the amount taken, so a full cask must report 0 rather than refuse in
        // another way.
        check(cask.fill("own", 4, filled + 1) == 0, "full cask took more");

        // spirit younger than 3 years is not bottled
        check(cask.bottle(day("2012-03-01"), 3, 0.02).isEmpty(), "2 year old spirit was bottled");

        // one day short of 5 years counts as 4 whole years
        check(cask.age(day("2015-02-28")) == 4, "age after 4.99 years is not 4: " + cask.age(day("2015-02-28")));
        ItemStack bottle = cask.bottle(day("2015-02-28"), 3, 0.02);
        check(!bottle.isEmpty() && bottle.get(ModComponents.WHISKY.get()).age() == 4,
                "bottle is not 4 years");

        // after one bottle and 5 years of angels' share, 13 bottles are left
        int left = Valuation.available(cask.cask(), day("2015-03-01"), 0.02);
        // The 3 and 0.02 here must match the values passed to bottle. 15 units remain after one
        // bottle, and five years of the 0.02 loss must leave 13 whole bottles.
        check(left == 13, "bottles left after 5 years: " + left);

        // homemade wine: quality 85 with skill 3, dated with the must's year
        BlockPos vat = new BlockPos(3, 2, 1);
        helper.setBlock(vat, ModBlocks.FERMENTER.get());
        FermenterBlockEntity f = (FermenterBlockEntity) helper.getBlockEntity(vat);
        // add returns the amount of must taken. The must is dated 2009-12-25, so the 14 days end
        // on 2010-01-08, and 2010-01-05 is only 11 days in.
        check(f.add(5, day("2009-12-25")) == 5,
                "fermenter did not take must");
        check(f.bottle(day("2010-01-05"), 14, 3).isEmpty(), "wine before 14 days");
        ItemStack wine = f.bottle(day("2010-01-08"), 14, 3);
        Wine w = wine.get(ModComponents.WINE.get());
        // The vintage must be the must's year, 2009, and not the bottling year, 2010.
        check(w != null && w.vintage() == 2009 && w.quality() == 85, "homemade wine wrong: " + w);

        helper.succeed();
    }

    /**
     * Ten years of excellent storage add 30 %, bad storage falls to the 30 % floor,
     * no storage costs 30 % — and a rack sealed in stone rates better and is dark.
     */
    @GameTest(template = TEMPLATE)
    public static void storageBonusMalus(GameTestHelper helper) {
        int start = day("2010-01-01");
        int end = day("2020-01-01");

        // The two stacks differ only in the value 3 against 0, so any price gap comes from that.
        ItemStack good = Cellar.account(wine("aurelac", 2000, start, 0), end, 3, 1.0);
        ItemStack bad = Cellar.account(wine("aurelac", 2000, start, 0), end, 0, 1.0);
        Market m = market(helper, "2020-01-01");
        double plain = Valuation.wineDollars(new Wine("aurelac", 2000, 0), m);
        double fg = Valuation.dollars(good, m) / plain;
        double fb = Valuation.dollars(bad, m) / plain;
        check(Math.abs(fg - 1.30) < 0.005, "10 years excellent is not +30 % (capped at +30): " + fg);
        check(Math.abs(fb - 0.30) < 0.005, "10 years bad is not the floor 30 %: " + fb);

        // a bottle left unstored for 10 years
        ItemStack loose = wine("aurelac", 2000, start, 0);
        double fl = Valuation.dollars(loose, m) / plain;
        check(Math.abs(fl - 0.700041067761807) < 0.005, "10 years loose is not -30 %: " + fl);

        // a rack in the open versus one in a box of stone
        BlockPos open = new BlockPos(1, 2, 1);
        BlockPos sealed = new BlockPos(3, 2, 3);
        helper.setBlock(open, ModBlocks.WINE_RACK.get());
        // betweenClosed covers the 3×3×3 cube around sealed, including sealed itself.
        for (BlockPos p : BlockPos.betweenClosed(sealed.offset(-1, -1, -1), sealed.offset(1, 1, 1))) {
            helper.setBlock(p, Blocks.STONE);
        }
        // The rack goes in after the stone cube, because the 3×3×3 cube also covers the centre and
        // would overwrite a rack placed earlier.
        helper.setBlock(sealed, ModBlocks.WINE_RACK.get());

        // The rack is read 5 ticks later instead of at once, so the placed blocks have time to
        // settle. succeed is called inside the callback, so the test stays open until then.
        helper.runAfterDelay(5, () -> {
            // Cellar works in world coordinates, so the test-relative positions are converted
            // first.
            int a = Cellar.classOf(helper.getLevel(), helper.absolutePos(open));
            int b = Cellar.classOf(helper.getLevel(), helper.absolutePos(sealed));
            check(b > a, "sealed rack (" + b + ") not better than open rack (" + a + ")");
            check(Cellar.dark(helper.getLevel(), helper.absolutePos(sealed)), "sealed rack is not dark");
            check(!Cellar.dark(helper.getLevel(), helper.absolutePos(open)), "open rack is dark");

            WineRackBlockEntity rack = (WineRackBlockEntity) helper.getBlockEntity(open);
            check(!rack.canPlaceItem(0, new ItemStack(ModItems.GOLD.get(0).get())), "rack takes gold");
            check(rack.canPlaceItem(0, wine("aurelac", 2000, start, 0)), "rack refuses wine");
            helper.succeed();
        });
    }

    // --- market and money transactions -------------------------------------------

    static int offerIndex(List<Dealer.Offer> offers, String id) {
        for (int i = 0; i < offers.size(); i++) {
            // A missing id returns -1, and the callers check for it.
            if (BuiltInId.of(offers.get(i).item()).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bullion dealer: buying at spot plus premium, selling back at spot less the
     * buy-back share — and the jeweller takes no gold.
     */
    @GameTest(template = TEMPLATE)
    public static void goldBuySell(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();
        Market m = market(helper, "2020-08-07");
        AccountId account = account(server, 100000);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);

        List<Dealer.Offer> offers = Dealer.offers(Dealer.Kind.BULLION, m);
        // every product on sale at the date is offered; one bullion item is not
        long onSale = VaultData.get().goldProducts.values().stream().filter(p -> p.onSale(m.day())).count();
        check(offers.size() == onSale && onSale == ModItems.GOLD.size() - 1,
                "bullion offers: " + offers.size());

        int i = offerIndex(offers, "gold_coin");
        // Spot is $2028 on this date. With a premiumScale of 1, for example, the coin costs 2028 ×
        // 1.05 = $2129.40, or 212940 cents.
        long coin = Math.round(2028.0 * (1.0 + 0.05 * m.params().premiumScale()) * 100);
        // The message is built before check runs, so an index of -1 would throw out of get;
        // Math.max keeps the message valid and lets the check report the failure.
        check(i >= 0 && offers.get(i).price() == coin, "coin price " + offers.get(Math.max(0, i)).price()
                + " expected " + coin);

        Dealer.Result r = Dealer.buy(server, account, player, Dealer.Kind.BULLION, i, 2, offers.get(i).item(), m);
        check(r.ok() && r.cents() == 2 * coin, "buying 2 coins failed: " + r.message().getString());
        // 100000 dollars is 10,000,000 cents, so the balance must drop by exactly the charged
        // amount.
        check(MoneyAPI.balance(server, account) == 10000000 - 2 * coin, "account not charged");

        // sell back: spot price less the gold buy-back share
        ItemStack coins = new ItemStack(ModItems.gold("gold_coin"), 2);
        Dealer.Result s = Dealer.sell(server, account, Dealer.Kind.BULLION, coins, m);
        // Each coin is rounded to cents before doubling, so the expected total matches a per-unit
        // rounding.
        long back = 2 * Math.round(2028.0 * (1.0 - m.params().goldBuyback()) * 100);
        check(s.ok() && s.cents() == back, "sell back " + s.cents() + " expected " + back);
        check(!Dealer.sell(server, account, Dealer.Kind.JEWELER, coins, m).ok(), "jeweller bought gold");

        // without cash there is no delivery
        AccountId poor = account(server, 10);
        // The poor account holds $10, far below a kilo bar, so buy must fail rather than go
        // negative.
        check(!Dealer.buy(server, poor, player, Dealer.Kind.BULLION, offerIndex(offers, "gold_bar_1kg"), 1, null, m).ok(),
                "kilo bar without money");

        // gold comes before silver
        boolean silverSeen = false;
        // Once a silver item has been seen, every later item must also be silver; gold may only
        // come before.
        for (Dealer.Offer o : offers) {
            boolean silver = BuiltInId.of(o.item()).startsWith("silver_");
            check(silver || !silverSeen, "gold after silver: " + BuiltInId.of(o.item()));
            silverSeen |= silver;
        }
        helper.succeed();
    }

    /**
     * Bullion from the data: larger bars are cheaper per ounce, every item has a
     * spread, silver has its own price and buy-back, coins appear only from their
     * issue, and an old collector's coin is worth more than its metal.
     */
    @GameTest(template = TEMPLATE)
    public static void bullionProducts(GameTestHelper helper) {
        Market m = market(helper, "2020-08-07");

        // a larger bar is cheaper per ounce
        for (String metal : List.of("gold", "silver")) {
            // Bars are sorted by weight in ounces, lightest first, so the per-ounce price must
            // fall strictly down the list.
            var bars = VaultData.get().goldProducts.values().stream()
                    .filter(product -> product.metal().equals(metal) && product.id().contains("_bar_"))
                    .sorted(Comparator.comparingDouble(VaultData.GoldProduct::ounces))
                    .toList();
            // Starting at MAX_VALUE lets the smallest bar pass, and each larger bar must then beat
            // the one before it.
            double last = Double.MAX_VALUE;
            for (var p : bars) {
                double perOunce = Valuation.askPrice(new ItemStack(ModItems.gold(p.id())), m) / p.ounces();
                check(perOunce < last, p.id() + " is not cheaper per gram than the smaller bar");
                last = perOunce;
            }
        }

        // the 1 g bar carries more than 15 % premium
        check(Valuation.askPrice(new ItemStack(ModItems.gold("gold_bar_1g")), m)
                > 1.15 * Valuation.value(new ItemStack(ModItems.gold("gold_bar_1g")), m),
                "1 g bar premium too small");
        // every bullion item is bought below and sold above its value
        for (var holder : ModItems.GOLD) {
            ItemStack s = new ItemStack(holder.get());
            long v = Valuation.value(s, m);
            check(Valuation.bidPrice(s, m) < v && v < Valuation.askPrice(s, m),
                    holder.get().product() + " without spread");
        }

        // silver spot on 2020-08-07 and the 1990 mean
        ItemStack silverBar = new ItemStack(ModItems.gold("silver_bar_1kg"));
        check(Math.abs(Valuation.silverPrice(m) - 27.533) < 0.001, "silver 2020-08-07: " + Valuation.silverPrice(m));
        check(Math.abs(Valuation.silverPrice(market(helper, "1990-07-01")) - 4.82) < 0.001, "silver 1990 mean");
        // 32.1507465686 oz × $27.533 ≈ $885.21, so 88521 cents, and it must equal the value
        // exactly, not just approximately.
        check(Valuation.value(silverBar, m) == Math.round(32.1507465686 * 27.533 * 100), "1 kg silver value");
        // the silver buy-back is its value less the silver buy-back share
        check(Math.abs(Valuation.bidPrice(silverBar, m)
                - Valuation.cents(Valuation.dollars(silverBar, m) * (1 - m.params().silverBuyback()))) == 0,
                "silver buy-back");

        // no coin is sold before its issue — 1985 has the frond and the buck
        List<Dealer.Offer> y1985 = Dealer.offers(Dealer.Kind.BULLION, market(helper, "1985-06-01"));
        check(offerIndex(y1985, "gold_coin_frond") >= 0 && offerIndex(y1985, "gold_coin_buck") >= 0,
                "1985 coins missing");
        for (String later : List.of("gold_coin_hawk", "gold_coin_orchestra", "gold_coin_bear",
                "silver_coin_orchestra", "gold_coin_bear_1oz")) {
            check(offerIndex(y1985, later) < 0, later + " sold before its issue");
        }

        // a yearly motif carries the current year
        List<Dealer.Offer> y2020 = Dealer.offers(Dealer.Kind.BULLION, m);
        int bear = offerIndex(y2020, "gold_coin_bear");
        check(bear >= 0 && y2020.get(bear).item().get(ModComponents.COIN.get()).year() == 2020,
                "yearly motif without year");
        // the collector's coin is not sold by the dealer
        check(offerIndex(y2020, "gold_coin_bear_1oz") < 0, "collector's coin at the dealer");

        // an old collector's coin carries a premium over its metal that grows with age
        ItemStack old = new ItemStack(ModItems.gold("gold_coin_bear_1oz"));
        // The year is set by hand because a collector's coin is never obtained from the dealer.
        old.set(ModComponents.COIN.get(), new Coin(1996));

        Market y2026 = market(helper, "2026-06-01");
        double metal = Valuation.goldDollars("gold_coin_bear_1oz", y2026);
        // Thirty years after issue the coin is worth 1.70 times its metal, and ten years after
        // (line 383) 1.35 times.
        check(Math.abs(Valuation.dollars(old, y2026) - metal * 1.70) < 0.01,
                "1996 coin in 2026 not x1.7");
        Market y2006 = market(helper, "2006-06-01");
        check(Math.abs(Valuation.dollars(old, y2006) - Valuation.goldDollars("gold_coin_bear_1oz", y2006) * 1.35) < 0.01,
                "1996 coin in 2006 not x1.35");
        helper.succeed();
    }

    /**
     * Watches at the jeweller: nothing before its release, no auction-only piece,
     * the price is the market value plus markup, and one watch per purchase.
     */
    @GameTest(template = TEMPLATE)
    public static void watchPurchase(GameTestHelper helper) {
        MinecraftServer server = helper.getLevel().getServer();

        // not yet in production in 1970
        for (Dealer.Offer o : Dealer.offers(Dealer.Kind.JEWELER, market(helper, "1970-06-01"))) {
            check(!BuiltInId.of(o.item()).equals("watch_porthole_steel"), "a 1976 model is sold in 1970");
        }

        Market m = market(helper, "2009-06-01");
        List<Dealer.Offer> offers = Dealer.offers(Dealer.Kind.JEWELER, m);
        boolean vintage = false;
        int porthole = -1;
        for (int i = 0; i < offers.size(); i++) {
            String id = BuiltInId.of(offers.get(i).item());
            vintage |= id.equals("watch_circuit_1963");
            if (id.equals("watch_porthole_steel")) {
                porthole = i;
            }
        }
        check(!vintage, "an auction-only piece is at the jeweller");
        check(porthole >= 0, "porthole missing");

        AccountId account = account(server, 1000000);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        long price = offers.get(porthole).price();
        double market = Valuation.watchDollars("porthole_steel", m);
        // The price is the market value times (1 + markup), rounded by the same cents conversion
        // that Valuation uses.
        check(price == Valuation.cents(market * (1 + m.params().markup())), "watch price is not market + markup");

        // one watch per purchase — quantity does not matter
        Dealer.Result r = Dealer.buy(server, account, player, Dealer.Kind.JEWELER, porthole, 5, null, m);
        check(r.ok() && r.cents() == price, "bought more than one watch or failed: " + r.cents());
        check(player.getInventory().countItem(ModItems.WATCHES.get("porthole_steel").get()) == 1,
                "watch not handed over");
        helper.succeed();
    }

    // --- the wine merchant ----------------------------------------------------------

    /**
     * Weekly rotation: the same selection all week, a new one for the next week
     * — and every offer has a price above zero.
     */
    @GameTest(template = TEMPLATE)
    public static void wineMerchantWeek(GameTestHelper helper) {
        // 2012-03-05 is a Monday, the 9th the Friday of that week, the 12th the next Monday
        Market mon = market(helper, "2012-03-05");
        Market fri = market(helper, "2012-03-09");
        Market next = market(helper, "2012-03-12");

        List<Dealer.Offer> a = Dealer.offers(Dealer.Kind.WINE, mon);
        List<Dealer.Offer> b = Dealer.offers(Dealer.Kind.WINE, fri);
        List<Dealer.Offer> c = Dealer.offers(Dealer.Kind.WINE, next);
        check(!a.isEmpty() && a.size() == b.size(), "selection size changes within a week");
        boolean same = true;
        for (int i = 0; i < a.size(); i++) {
            // Offers without a wine component pass. Wines are compared by index, so the order must
            // also hold within the week.
            same &= a.get(i).item().get(ModComponents.WINE.get()) == null
                    || a.get(i).item().get(ModComponents.WINE.get()).equals(b.get(i).item().get(ModComponents.WINE.get()));
        }
        check(same, "wines change within a week");
        // A week across New Year keeps its wines too: 2012-12-31 is a Monday, 2013-01-04 its
        // Friday.
        List<Dealer.Offer> dec = Dealer.offers(Dealer.Kind.WINE, market(helper, "2012-12-31"));
        List<Dealer.Offer> jan = Dealer.offers(Dealer.Kind.WINE, market(helper, "2013-01-04"));
        check(dec.size() == jan.size(), "selection size changes over New Year");
        for (int i = 0; i < dec.size(); i++) {
            Wine w = dec.get(i).item().get(ModComponents.WINE.get());
            check(w == null || w.equals(jan.get(i).item().get(ModComponents.WINE.get())),
                    "wines change over New Year: " + w);
        }
        boolean differs = false;
        for (int i = 0; i < Math.min(a.size(), c.size()); i++) {
            // The whole component patch is compared, so any change at any shared index counts as a
            // new selection.
            differs |= !a.get(i).item().getComponentsPatch().equals(c.get(i).item().getComponentsPatch());
        }
        check(differs, "next week has the same selection");

        for (Dealer.Offer o : a) {
            check(o.price() > 0, "offer without price: " + o.item());
        }
        helper.succeed();
    }

    /**
     * Lot sources are registered only when the auction mod is present; then every
     * source gives lots, each with an estimate above zero.
     */
    @GameTest(template = TEMPLATE)
    public static void auctionLots(GameTestHelper helper) {
        // The world salt is read from the server before any lot call, since the lot calls below
        // get no server of their own.
        Market.salt(helper.getLevel().getServer());
        if (!AuctionBridge.available()) {
            check(!AuctionBridge.registered(), "registered without TCG Packs");
            helper.succeed();
            return;
        }
        check(AuctionBridge.registered(), "lot sources not registered");
        for (ResourceLocation id : List.of(AuctionBridge.WATCHES, AuctionBridge.WINE,
                AuctionBridge.WHISKY, AuctionBridge.COINS)) {
            List<Long> estimates = AuctionBridge.estimates(id, LocalDate.of(2015, 6, 1), 6);
            check(!estimates.isEmpty(), id + " gave no lots");
            for (long e : estimates) {
                check(e > 0, id + " lot without estimate");
            }
        }
        helper.succeed();
    }

    // --- serialisation -----------------------------------------------------------

    /**
     * Block entities keep their contents across save and load, a cask item takes
     * the block's components, and the whisky component round-trips through the
     * patch codec.
     */
    @GameTest(template = TEMPLATE)
    public static void saveAndLoad(GameTestHelper helper) {
        var registries = helper.getLevel().registryAccess();

        BlockPos rackPos = new BlockPos(1, 2, 1);
        helper.setBlock(rackPos, ModBlocks.WINE_RACK.get());
        WineRackBlockEntity rack = (WineRackBlockEntity) helper.getBlockEntity(rackPos);
        ItemStack bottle = wine("combe_doree", 1990, day("2015-01-01"), 0.125f);
        // A count of 6 checks that the stack size survives saving, not just the item.
        bottle.setCount(6);
        // A copy is stored so that bottle stays untouched for the comparison after loading.
        rack.getItems().set(3, bottle.copy());

        CompoundTag tag = rack.saveWithFullMetadata(registries);
        // loadStatic can return null; the instanceof check below also fails on null.
        BlockEntity loaded = BlockEntity.loadStatic(helper.absolutePos(rackPos), rack.getBlockState(), tag, registries);
        check(loaded instanceof WineRackBlockEntity, "rack did not load");
        ItemStack back = ((WineRackBlockEntity) loaded).getItem(3);
        check(ItemStack.isSameItemSameComponents(back, bottle) && back.getCount() == 6,
                "rack lost its wine: " + back);

        // the cask round-trips its contents — also as an item
        BlockPos caskPos = new BlockPos(3, 2, 1);
        helper.setBlock(caskPos, ModBlocks.WHISKY_CASK.get());
        CaskBlockEntity cask = (CaskBlockEntity) helper.getBlockEntity(caskPos);
        cask.set(new Cask("port_abhainn", day("2001-05-05"), 16, 2), new Storage(day("2010-01-01"), 0.05f));
        CompoundTag ct = cask.saveWithFullMetadata(registries);
        // The cast passes a null through, so the check below tests for null first.
        CaskBlockEntity c2 = (CaskBlockEntity) BlockEntity.loadStatic(helper.absolutePos(caskPos), cask.getBlockState(), ct, registries);
        check(c2 != null && c2.cask().equals(cask.cask()) && c2.storage().equals(cask.storage()), "cask lost contents");

        ItemStack item = new ItemStack(ModItems.WHISKY_CASK_ITEM.get());
        item.applyComponents(c2.collectComponents());
        check(item.get(ModComponents.CASK.get()).equals(cask.cask()), "cask item lost its contents");

        // the whisky component survives the patch codec
        ItemStack whisky = new ItemStack(ModItems.WHISKY_BOTTLE.get());
        whisky.set(ModComponents.WHISKY.get(), new Whisky("glen_corran", 30, day("2012-01-01")));
        // getOrThrow fails the test with an exception if encoding or parsing does not succeed.
        var encoded = DataComponentPatch.CODEC
                .encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), whisky.getComponentsPatch())
                .getOrThrow();
        var decoded = DataComponentPatch.CODEC
                .parse(registries.createSerializationContext(NbtOps.INSTANCE), encoded)
                .getOrThrow();
        check(decoded.equals(whisky.getComponentsPatch()), "whisky component did not round-trip");

        helper.succeed();
    }

    // --- collectors' prices ------------------------------------------------------

    /**
     * Every watch has an item and a plausible price from its release to 2032: no
     * price before release, at least $10, changing by less than 60 % per 30 days.
     * Every model is released by 2026, and the jeweller then offers every one that
     * is not auction-only.
     */
    @GameTest(template = TEMPLATE)
    public static void watchesPricedFromRelease(GameTestHelper helper) {
        Market base = market(helper, "2000-01-01");
        int end = day("2032-01-01");
        int shownNow = 0;
        int releasedNow = 0;
        for (VaultData.Watch w : VaultData.get().watches.values()) {
            check(ModItems.WATCHES.containsKey(w.id()), w.id() + " has no item");
            // No price may be dated before the release day.
            check(w.prices().firstDay() >= w.from(), w.id() + " has a price before its release");
            // regular pieces have a price within a year of their release
            if (!w.auctionOnly()) {
                // 366 days allows a leap year between release and the first price.
                check(w.prices().firstDay() - w.from() <= 366, w.id() + " has no price at its release");
            }
            double prev = -1;
            for (int d = w.from(); d <= end; d += 30) {
                // Only the day changes; salt and params stay fixed, so the prices follow one
                // world.
                double v = Valuation.watchDollars(w.id(), new Market(d, base.salt(), base.params()));
                check(Double.isFinite(v) && v >= 10,
                        w.id() + " price " + v + " on " + LocalDate.ofEpochDay(d));
                // prev is -1 before the first step, so the ratio check starts with the second
                // sample.
                if (prev > 0) {
                    double r = v / prev;
                    // Between samples 30 days apart, the price may move by less than 60 % in
                    // either direction.
                    check(r > 0.6 && r < 1.6,
                            w.id() + " jumps " + prev + " -> " + v + " on " + LocalDate.ofEpochDay(d));
                }
                prev = v;
            }
            // models released by 2026; those not auction-only belong at the jeweller
            if (w.from() <= day("2026-01-01")) {
                releasedNow++;
                shownNow += w.auctionOnly() ? 0 : 1;
            }
        }
        // Every model has to be released by 2026-01-01, so shownNow counts every regular model.
        check(releasedNow == VaultData.get().watches.size(), "a model released after 2026");
        // Only the counts are compared, not which models are offered.
        check(Dealer.offers(Dealer.Kind.JEWELER, market(helper, "2026-01-01")).size() == shownNow,
                "jeweller does not offer every released model");
        helper.succeed();
    }

    /**
     * Vintages by region and declared vintages: Burgundy 1999 beats Bordeaux 1999,
     * Napa 2020 is weak and Bordeaux 2020 strong, a house exception replaces its
     * region. Declared vintages are fixed, simulated future declarations too, and
     * the merchant offers only made and released vintages at plausible prices.
     */
    @GameTest(template = TEMPLATE)
    public static void vintagesByRegion(GameTestHelper helper) {
        Market m = market(helper, "2026-06-01");
        long salt = m.salt();

        // Burgundy must lead by more than 0.3, not merely by any amount.
        check(Valuation.vintageFactor("combe_doree", 1999, salt)
                > Valuation.vintageFactor("aurelac", 1999, salt) + 0.3, "Burgundy 1999 not better than Bordeaux 1999");
        // Napa 2020 is weak, Bordeaux 2020 strong
        check(Valuation.vintageFactor("twin_oaks", 2020, salt) < 0.7
                && Valuation.vintageFactor("aurelac", 2020, salt) > 1.1, "Napa 2020 / Bordeaux 2020 wrong");
        // a house exception beats its region's vintage
        check(Valuation.vintageFactor("belcastel", 1945, salt)
                > Valuation.vintageFactor("aurelac", 1945, salt), "house exception not used");

        // declared vintages of the port house and the champagne house
        VaultData.Producer port = VaultData.get().producers.get("ribeiral");
        VaultData.Producer fizz = VaultData.get().producers.get("delacour");
        check(Valuation.produced(port, 1963, salt) && !Valuation.produced(port, 1964, salt),
                "port 1963/1964 wrong");
        check(Valuation.produced(fizz, 1961, salt) && !Valuation.produced(fizz, 1960, salt)
                && !Valuation.produced(fizz, 1919, salt), "champagne vintages wrong");

        // simulated future declarations are fixed and cover a part of the years
        int declared = 0;
        // The loop covers 100 years, 2016 to 2115, so the 40 to 80 bounds are also percentages.
        for (int y = 2016; y < 2116; y++) {
            boolean a = Valuation.produced(fizz, y, salt);
            // Asking twice must give the same answer, so declarations depend only on producer,
            // year and salt.
            check(a == Valuation.produced(fizz, y, salt), "simulated declaration not fixed");
            declared += a ? 1 : 0;
        }
        check(declared > 40 && declared < 80, "champagne declares " + declared + " of 100 future years");

        // the merchant offers only made and released vintages
        for (int week = 0; week < 60; week++) {
            Market w = new Market(day("2012-01-02") + 7 * week, salt, m.params());
            for (Dealer.Offer o : Dealer.offers(Dealer.Kind.WINE, w)) {
                Wine wine = o.item().get(ModComponents.WINE.get());
                // Whisky and cask offers carry no wine component and are skipped.
                if (wine == null) {
                    continue;
                }
                VaultData.Producer p = VaultData.get().producers.get(wine.producer());
                check(Valuation.produced(p, wine.vintage(), salt), "merchant offers unmade " + wine);
                // A vintage is released after at least 3 years, or the producer's release delay if
                // that is longer. With a delay of 5, for example, 2012 allows 2007 at most.
                check(wine.vintage() <= w.year() - Math.max(3, p.release()),
                        "merchant offers unreleased " + wine);
            }
        }

        // every producer's latest vintage before 2016 has a plausible price in 2026
        for (VaultData.Producer p : VaultData.get().producers.values()) {
            // The search for the latest vintage starts at the producer's first vintage.
            int v = Dealer.latestBefore(p, 2016, p.firstVintage(), salt);
            double d = Valuation.wineDollars(new Wine(p.id(), v, 0), m);
            check(d > 50 && d < 20000, p.id() + " " + v + " costs " + d);
        }
        double aurelac = Valuation.wineDollars(new Wine("aurelac", 2016, 0), m);
        check(aurelac > 600 && aurelac < 1300, "aurelac 2016 in 2026: " + aurelac);
        helper.succeed();
    }

    /**
     * Bottlings on the age ladder: every distillery has official bottlings, the
     * closed ones are auction-only, the value never falls with age — and the
     * merchant sells neither closed houses nor unofficial ages.
     */
    @GameTest(template = TEMPLATE)
    public static void whiskyBottlings(GameTestHelper helper) {
        Market now = market(helper, "2026-06-01");
        long salt = now.salt();

        int closed = 0;
        for (VaultData.Distillery d : VaultData.get().distilleries.values()) {
            check(d.hasBottlings(), d.id() + " has no official bottlings");
            closed += d.auctionOnly() ? 1 : 0;
            // Auction-only must match exactly the distilleries with a non-zero closed value.
            check(d.auctionOnly() == (d.closed() != 0), d.id() + ": closed and auction-only differ");
            for (String iso : new String[]{"1995-06-01", "2012-06-01", "2026-06-01",
                    "2045-06-01", "2080-01-01"}) {
                Market m = market(helper, iso);
                double prev = 0;
                // Ages 3 to 60 must never get cheaper; the 1e-6 slack absorbs floating-point
                // noise.
                for (int age = 3; age <= 60; age++) {
                    double v = Valuation.whiskyDollars(d.id(), age, m);
                    check(v >= prev - 1e-6, d.id() + " " + age + " years cheaper than younger on " + iso);
                    prev = v;
                }
            }
            for (int age : d.ages()) {
                double v = Valuation.whiskyDollars(d.id(), age, now);
                check(v > 30 && v < 60000, d.id() + " " + age + " years costs " + v + " in 2026");
            }
        }
        check(closed == 10, "closed distilleries: " + closed);

        // the merchant sells nothing from closed houses and only official ages
        for (int week = 0; week < 80; week++) {
            // Steps are 140 days apart, so 80 steps cover about 30 years from 1999.
            Market w = new Market(day("1999-01-04") + 7 * 20 * week, salt, now.params());
            for (Dealer.Offer o : Dealer.offers(Dealer.Kind.WINE, w)) {
                Whisky wh = o.item().get(ModComponents.WHISKY.get());
                Cask c = o.item().get(ModComponents.CASK.get());
                // The distillery comes from a bottle or a cask. Offers with neither are wine and
                // are skipped.
                String id = wh != null ? wh.distillery() : c != null ? c.distillery() : null;
                if (id == null) {
                    continue;
                }
                VaultData.Distillery d = VaultData.get().distilleries.get(id);
                check(!d.auctionOnly(), "merchant sells grail " + id);
                if (wh != null) {
                    boolean official = false;
                    for (int a : d.ages()) {
                        official |= a == wh.age();
                    }
                    check(official, "merchant sells unofficial age " + wh);
                }
            }
        }

        // the auction grail is the oldest bottling of a closed house
        Market.salt(helper.getLevel().getServer());
        Lots.Lot grail = Lots.whiskyGrail(LocalDate.of(2026, 6, 1), helper.getLevel().getRandom());
        check(grail != null && grail.grail(), "no whisky grail");
        Whisky g = grail.item().get(ModComponents.WHISKY.get());
        VaultData.Distillery gd = VaultData.get().distilleries.get(g.distillery());
        // The grail's age must be the last entry of the house's ages.
        check(gd.auctionOnly() && g.age() == gd.ages()[gd.ages().length - 1]
                        && grail.estimate() > 200000,
                "grail wrong: " + g + " " + grail.estimate());
        helper.succeed();
    }

    /** Registry path of a stack's item. */
    static final class BuiltInId {
        static String of(ItemStack stack) {
            // Only the path is kept, so ids compare against the bare names that ModItems uses,
            // whatever the namespace.
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        }
    }
}
