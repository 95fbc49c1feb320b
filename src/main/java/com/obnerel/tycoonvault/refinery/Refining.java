package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.registry.ModTags;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * Shared rules for refining gold and casting bars.
 *
 * <p>Purity is tracked in <b>ninetieths</b>: a pure ingot is 90/90. Raw ore and
 * nuggets count in proportion, so turning ore into nuggets never gains anything.
 * Pure gold works out to {@link Config#MILLIGRAMS_PER_INGOT} per ingot.
 */
public final class Refining {
    /** Cap on the gram store. */
    public static final int GRAM_CAP = 20000;

    /** Micrograms in one anode. */
    public static final long ANODE_UG = 1_000_000L;

    /** Troy ounces to grams. */
    static final double OZ = 31.1034768;

    private static final String BAR_PREFIX = "gold_bar_";
    private static final String SILVER_BAR_PREFIX = "silver_bar_";

    private Refining() {}

    /** Exact gram readout of the gold store. */
    public static String formatGrams(long micrograms) {
        // Examples: 1_500_000 µg reads "1.5", and 20_000_000 µg reads "20" rather than "2E+1".
        return new BigDecimal(micrograms)
                .movePointLeft(6).stripTrailingZeros().toPlainString();
    }

    public static boolean enabled() {
        return Config.REFINING_ENABLED.get();
    }

    /** Ninetieths of pure gold contained in one of {@code stack} (0 = not refinable). */
    public static int ninetieths(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(ModTags.REFINABLE_GOLD)) return 0;
        Item item = stack.getItem();
        // An ingot is 90/90 and a nugget is 10/90, so nine nuggets equal one ingot.
        if (item == Items.GOLD_INGOT) return 90;
        // Raw gold is 81, nine tenths of an ingot. A block is 9 × 90 = 810, and a raw block is 9 ×
        // 81 = 729.
        if (item == Items.RAW_GOLD) return 81;
        if (item == Items.GOLD_NUGGET) return 10;
        if (item == Items.GOLD_BLOCK) return 810;
        if (item == Items.RAW_GOLD_BLOCK) return 729;
        return 90; // any other tagged gold: one standard ingot's worth
    }

    /** Micrograms of pure gold the given ninetieths are worth. */
    public static long micrograms(int ninetieths) {
        // Example at 1000 mg per ingot: a nugget gives round(10 × 1000 × 1000 / 90) = 111111 µg.
        return Math.round(ninetieths * Config.MILLIGRAMS_PER_INGOT.get() * 1000.0 / 90.0);
    }

    /**
     * Furnace ticks to refine an input of this purity. A full 90/90 ingot takes
     * {@link Config#FURNACE_SECONDS_PER_INGOT}; raw ore and nuggets scale shorter
     * in proportion.
     */
    public static int furnaceTicks(int ninetieths) {
        // There is a floor of one tick. Example at 10 s per ingot: a nugget takes round(10 × 20 ×
        // 10 / 90) = 22 ticks.
        return (int) Math.max(1, Math.round(
                Config.FURNACE_SECONDS_PER_INGOT.get() * 20 * ninetieths / 90.0));
    }

    /** Anything that burns (coal, wood, lava buckets, ...) powers the furnace. */
    public static boolean isFuel(ItemStack stack) {
        return !stack.isEmpty() && stack.getBurnTime(RecipeType.SMELTING) > 0;
    }

    /** Electrolysis ticks per gram. */
    public static int cellTicks() {
        // This always returns at least one tick, even if the configured seconds round to zero.
        return (int) Math.max(1, Math.round(Config.CELL_SECONDS_PER_GRAM.get() * 20));
    }

    /** Whether the electrolytic tank house is offered at all. */
    public static boolean tankHouseEnabled() {
        return enabled() && Config.TANK_HOUSE.get();
    }

    /** The tank house's charge: a gold anode. */
    public static boolean isAnode(ItemStack stack) {
        return stack.is(ModItems.GOLD_ANODE.get());
    }

    /** One fine gold grain. */
    public static ItemStack grain() {
        return new ItemStack(ModItems.FINE_GOLD_GRAIN.get());
    }

    /** Micrograms of charge the tank house works off per tick with this many
     * basins, at least one. */
    public static long tankHouseWorkPerTick(int basins) {
        // Example: 3 basins at 0.5 g/s work off 3 × 0.5 × 1e6 / 20 = 75000 µg per tick. The floor
        // of 1 keeps work moving.
        return Math.max(1, Math.round(basins
                * Config.TANK_HOUSE_GRAMS_PER_SECOND_PER_BASIN.get() * 1_000_000.0 / 20.0));
    }

    /** Grams per second the hall plates with this many basins. */
    public static double tankHouseGramsPerSecond(int basins) {
        return basins * Config.TANK_HOUSE_GRAMS_PER_SECOND_PER_BASIN.get();
    }

    /** Ticks to cast one bar. */
    public static int castTicks() {
        return (int) Math.max(1, Math.round(Config.CAST_SECONDS.get() * 20));
    }

    /**
     * This is built on the first call and never rebuilt. Later changes to the vault's product map
     * are not seen.
     */
    private static List<VaultData.GoldProduct> bars;

    /** The castable bars, gold before silver, small to large. */
    public static synchronized List<VaultData.GoldProduct> bars() {
        // List positions are the casting menu's button ids, so the order must stay the same
        // between calls.
        if (bars == null) {
            List<VaultData.GoldProduct> list = new ArrayList<>();
            for (VaultData.GoldProduct p : VaultData.get().goldProducts.values()) {
                boolean bar = p.silver() ? p.id().startsWith(SILVER_BAR_PREFIX)
                        : p.id().startsWith(BAR_PREFIX);
                if (bar && !p.auctionOnly() && !p.annual()) list.add(p);
            }
            // Boolean ordering puts false first, which sorts gold before silver. Ties are broken
            // by weight.
            list.sort(Comparator.comparing(VaultData.GoldProduct::silver)
                    .thenComparingDouble(VaultData.GoldProduct::ounces));
            bars = List.copyOf(list);
        }
        return bars;
    }

    /** Menu index of a bar item id, or -1. */
    public static int barIndex(String id) {
        List<VaultData.GoldProduct> list = bars();
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).id().equals(id)) return i;
        return -1;
    }

    /** Whole grams of gold it takes to cast one bar. */
    public static int cost(VaultData.GoldProduct bar) {
        // Round to hundredths of a gram before taking the ceiling.
        return (int) Math.ceil(Math.round(bar.ounces() * OZ * 100) / 100.0);
    }

    public static ItemStack bar(VaultData.GoldProduct product) {
        return new ItemStack(ModItems.gold(product.id()));
    }

    /** Size readout for the station screen. */
    public static String sizeLabel(VaultData.GoldProduct bar) {
        // Gold ids get a space after the leading digits. For example, gold_bar_100g reads "100 g".
        // Silver ids keep the rest of the id after "Ag ".
        if (bar.silver()) return "Ag " + bar.id().substring(SILVER_BAR_PREFIX.length());
        String rest = bar.id().substring(BAR_PREFIX.length());
        int i = 0;
        while (i < rest.length() && Character.isDigit(rest.charAt(i))) i++;
        return rest.substring(0, i) + " " + rest.substring(i);
    }

    /** What a remelt yields: the metal and its fine weight in micrograms. */
    public record Melt(boolean silver, long micrograms) {}

    /** What melting this stack yields, or null if it can't be remelted. Coins,
     * numismatic, annual and auction-only pieces don't melt. */
    public static Melt remelt(ItemStack stack) {
        // Non-vault items, stacks marked as coins, or any stack when remelting is off yield null.
        if (stack.isEmpty() || !(stack.getItem() instanceof GoldItem g)
                || !Config.REMELT.get() || stack.has(ModComponents.COIN.get())) return null;
        VaultData.GoldProduct p = VaultData.get().goldProducts.get(g.product());
        // Products missing from the vault data are refused as well.
        if (p == null || p.annual() || p.auctionOnly() || !p.numismatic().isEmpty()) return null;
        double fine = p.ounces() * OZ * 1_000_000;
        // The floor keeps loss from rounding up. Example: 1 oz at 2% loss is 31103476.8 × 0.98 =
        // 30481407 µg.
        long ug = (long) Math.floor(fine * (1.0 - Config.REMELT_LOSS.get()));
        // A loss of 100% or more leaves nothing, so the result is null.
        return ug > 0 ? new Melt(p.silver(), ug) : null;
    }
}
