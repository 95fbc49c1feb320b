/*
 * Declares the mod's common configuration as a NeoForge ModConfigSpec. A static initializer walks
 * one shared builder through five named sections: gold, dealer, cellar, auction and refining. In
 * each section it defines every value with a default and an allowed range, or as a plain boolean,
 * and stores the returned handle in a public static final field. Once every value is defined, the
 * builder is built into SPEC, which the mod registers as its common config. Other code then reads
 * the current settings through the handles, and the class itself cannot be instantiated.
 */
package com.obnerel.tycoonvault;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Common config: dealers, cellar, auction house and gold refinery. */
public final class Config {

    /**
     * This builder must be initialized before the static block below runs. Java runs static
     * initializers in textual order, so moving this declaration beneath that block would leave it
     * null when the values are defined.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Bullion dealer (gold and silver)
    public static final ModConfigSpec.DoubleValue PREMIUM_SCALE;
    /**
     * A handle holds no setting of its own; the current value is read from it after the config
     * file has loaded. Each handle is assigned exactly once in the static block, as final fields
     * require.
     */
    public static final ModConfigSpec.DoubleValue GOLD_BUYBACK;
    public static final ModConfigSpec.DoubleValue SILVER_BUYBACK;

    // Dealer: markup and buy-back
    public static final ModConfigSpec.DoubleValue MARKUP;
    public static final ModConfigSpec.DoubleValue BUYBACK;

    // Own making / weekly changing offers
    public static final ModConfigSpec.IntValue WINE_OFFERS;
    public static final ModConfigSpec.IntValue WHISKY_OFFERS;
    public static final ModConfigSpec.IntValue CASK_OFFERS;
    /**
     * Worked example of the formula in its description: with the default 12, n = 12 gives 1 / (1 +
     * 12 / 12) = 0.5, and n = 36 gives 1 / (1 + 3) = 0.25. The lower bound of 1 keeps the divisor
     * ownHalf away from zero.
     */
    public static final ModConfigSpec.DoubleValue OWN_HALF;

    // Cellar: storage effect, production
    public static final ModConfigSpec.DoubleValue STORAGE_STRENGTH;
    public static final ModConfigSpec.IntValue FERMENT_DAYS;
    public static final ModConfigSpec.IntValue WHISKY_MIN_AGE;
    public static final ModConfigSpec.DoubleValue ANGELS_SHARE;
    public static final ModConfigSpec.DoubleValue HOMEMADE_WINE;
    public static final ModConfigSpec.DoubleValue HOMEMADE_WHISKY;
    public static final ModConfigSpec.DoubleValue CASK_FACTOR;

    // Auction house (only active when TCG Packs is installed)
    public static final ModConfigSpec.IntValue AUCTION_WEIGHT;

    // Gold refinery (parting furnace, electrolysis cell, casting station)
    public static final ModConfigSpec.BooleanValue REFINING_ENABLED;
    public static final ModConfigSpec.IntValue MILLIGRAMS_PER_INGOT;
    public static final ModConfigSpec.DoubleValue FURNACE_SECONDS_PER_INGOT;
    public static final ModConfigSpec.DoubleValue CELL_SECONDS_PER_GRAM;
    public static final ModConfigSpec.IntValue ENERGY_PER_GRAM;
    // Rectifier upgrades in the electrolysis cell
    public static final ModConfigSpec.IntValue CELL_UPGRADE_SLOTS;
    public static final ModConfigSpec.DoubleValue CELL_UPGRADE_SPEED;
    public static final ModConfigSpec.DoubleValue CELL_UPGRADE_ENERGY;
    // Tank house (multiblock)
    public static final ModConfigSpec.BooleanValue TANK_HOUSE;
    public static final ModConfigSpec.DoubleValue TANK_HOUSE_GRAMS_PER_SECOND_PER_BASIN;
    public static final ModConfigSpec.IntValue TANK_HOUSE_ENERGY_PER_GRAM;
    public static final ModConfigSpec.IntValue TANK_HOUSE_ENERGY_CAPACITY;
    public static final ModConfigSpec.DoubleValue CAST_SECONDS;
    // Parting furnace runs on FE (any side; with FE in the buffer, else fuel as before)
    public static final ModConfigSpec.BooleanValue FURNACE_ENERGY;
    public static final ModConfigSpec.IntValue FURNACE_ENERGY_PER_TICK;
    public static final ModConfigSpec.IntValue FURNACE_ENERGY_CAPACITY;

    // Bullion remelt at the casting station
    public static final ModConfigSpec.BooleanValue REMELT;
    public static final ModConfigSpec.DoubleValue REMELT_LOSS;

    /**
     * Assigned last, from the builder, after every value has been defined; a value defined after
     * build would not be part of the spec.
     */
    public static final ModConfigSpec SPEC;

    static {
        // push opens a section, and every value defined until the matching pop gets a key under
        // that section's name. Each push here is paired with a pop before the next section starts,
        // so no section nests inside another.
        BUILDER.comment("Bullion dealer (gold and silver): premiums over the metal price and the buy-back discounts.")
                .push("gold");
        PREMIUM_SCALE = BUILDER
                .comment("Scales each product's premium over the metal value (from the mod's data: 18 % for a 1 g bar down",
                        "to 0.6 % for a 400 oz bar, 3-7 % for gold coins, 6-22 % for silver). 1 = as in KONZEPT.md.")
                .defineInRange("premiumScale", 1.0, 0.0, 10.0);
        // Going by the description, the cap of 0.9 keeps the buy-back price above zero: at the
        // maximum, the dealer still pays a tenth of the gold value.
        GOLD_BUYBACK = BUILDER
                .comment("The dealer buys gold back at the gold value minus this share (0.015 = 1.5 %).")
                .defineInRange("buyback", 0.015, 0.0, 0.9);
        SILVER_BUYBACK = BUILDER
                .comment("The dealer buys silver back at its value minus this share (0.08 = 8 %).")
                .defineInRange("silverBuyback", 0.08, 0.0, 0.9);
        BUILDER.pop();

        BUILDER.comment("Jeweller and wine merchant: watches, wine, whisky.").push("dealer");
        MARKUP = BUILDER
                .comment("Dealers sell at the estimated value plus this share (0.10 = 10 %).")
                .defineInRange("markup", 0.1, 0.0, 5.0);
        // This key is "buyback", the same as GOLD_BUYBACK's key. The two do not clash because one
        // lives under the dealer section and the other under gold.
        BUYBACK = BUILDER
                .comment("Dealers buy at the estimated value minus this share (0.15 = 15 %).")
                .defineInRange("buyback", 0.15, 0.0, 0.95);
        WINE_OFFERS = BUILDER
                .comment("Wines the wine merchant has each calendar week (bottles and cases).")
                .defineInRange("wineOffers", 8, 0, 40);
        WHISKY_OFFERS = BUILDER
                .comment("Whisky bottles the wine merchant has each calendar week.")
                .defineInRange("whiskyOffers", 4, 0, 40);
        CASK_OFFERS = BUILDER
                .comment("Whisky casks the wine merchant has each calendar week.")
                .defineInRange("caskOffers", 2, 0, 20);
        OWN_HALF = BUILDER
                .comment("Own making (wine, whisky, casks) sold to the wine merchant: the n-th bottle of an account in a calendar",
                        "week fetches 1 / (1 + n / ownHalf) of the price - with 12 the 13th bottle half, the 37th a quarter.")
                .defineInRange("ownHalf", 12.0, 1.0, 100000.0);
        BUILDER.pop();

        BUILDER.comment("Cellar: how storage adds or takes value, and the making of wine and whisky.").push("cellar");
        STORAGE_STRENGTH = BUILDER
                .comment("Scales every storage bonus and malus (0 = storage does not matter, 1 = as in KONZEPT.md).")
                .defineInRange("storageStrength", 1.0, 0.0, 10.0);
        FERMENT_DAYS = BUILDER
                .comment("Calendar days the fermenter needs before the young wine can be bottled.")
                .defineInRange("fermentDays", 14, 0, 3650);
        WHISKY_MIN_AGE = BUILDER
                .comment("Years a cask has to rest before it may be bottled as whisky (Scotch: 3).")
                .defineInRange("whiskyMinAge", 3, 0, 50);
        // Going by the description, a cask at the default 0.02 keeps 98 % of its contents after
        // one year. The cap of 0.5 means at most half can go in a year.
        ANGELS_SHARE = BUILDER
                .comment("Share of a cask that evaporates each year (0.02 = 2 %).")
                .defineInRange("angelsShare", 0.02, 0.0, 0.5);
        HOMEMADE_WINE = BUILDER
                .comment("Value of a homemade bottle of quality 60 in an average vintage at wine index 100, in dollars.")
                .defineInRange("homemadeWine", 8.0, 0.0, 1e6);
        HOMEMADE_WHISKY = BUILDER
                .comment("Value of a homemade 12 year old bottle at whisky index 100, in dollars.")
                .defineInRange("homemadeWhisky", 20.0, 0.0, 1e6);
        // The range of 0 to 1 means a cask is never valued above the bottles it would yield.
        CASK_FACTOR = BUILDER
                .comment("A cask is worth its bottles at today's value times this (bottling, duty and risk still to come).")
                .defineInRange("caskFactor", 0.5, 0.0, 1.0);
        BUILDER.pop();

        BUILDER.comment("Auction house of TCG Packs (only when it is installed).").push("auction");
        // Going by the description, a weight of 1 equals the weight the auction's own cards carry,
        // while 0 leaves these four sources out entirely.
        AUCTION_WEIGHT = BUILDER
                .comment("Weight of each of the four lot sources (watches, wine, whisky, coins); TCG Packs' own cards have 1. 0 = none.")
                .defineInRange("weight", 1, 0, 100);
        BUILDER.pop();

        BUILDER.comment("Gold refinery (parting furnace, electrolysis cell, casting station): Minecraft gold into 999.9 bars.",
                        "Fine gold per ingot and the cell are the brake - a bar's market value is about the fine gold behind it.")
                .push("refining");
        REFINING_ENABLED = BUILDER
                .comment("false = the three machines do nothing (the menus open and say so).")
                .define("enabled", true);
        // With the default of 50 mg, one anode of 1000 mg takes 20 ingots' worth of gold. A block,
        // at nine ingots, yields 450 mg.
        MILLIGRAMS_PER_INGOT = BUILDER
                .comment("Fine gold in milligrams a gold ingot yields in the parting furnace (raw gold 90 %, nugget 1/9, block x9).",
                        "1000 mg = one gold anode.")
                .defineInRange("milligramsPerIngot", 50, 1, 1000000);
        FURNACE_SECONDS_PER_INGOT = BUILDER
                .comment("Seconds the parting furnace needs for one ingot's worth of gold (needs fuel like a furnace).")
                .defineInRange("furnaceSecondsPerIngot", 5.0, 0.05, 86400.0);
        CELL_SECONDS_PER_GRAM = BUILDER
                .comment("Seconds the electrolysis cell needs for one gram of fine gold grain (one anode) - the brake of the line. Default 30 since 0.1.12 (was 120; an existing config file keeps its value).")
                .defineInRange("cellSecondsPerGram", 30.0, 0.05, 86400.0);
        // The default of 0 is also the value that switches the power requirement off. The cell's
        // energy handler therefore only matters once this is raised.
        ENERGY_PER_GRAM = BUILDER
                .comment("FE the electrolysis cell uses per gram. 0 = no power needed. Above 0 the cell stands still without power.")
                .defineInRange("energyPerGram", 0, 0, 100000000);
        CELL_UPGRADE_SLOTS = BUILDER
                .comment("How many of the cell's four upgrade slots take a rectifier module. 0 = no upgrades.")
                .defineInRange("cellUpgradeSlots", 4, 0, 4);
        // Worked example: four modules at the default 1.75 give 1 + 4 × 1.75 = 8. With at most
        // four slots, the highest possible factor is 1 + 4 × 100 = 401.
        CELL_UPGRADE_SPEED = BUILDER
                .comment("Speed each rectifier module adds to the electrolysis cell (additive: speed = 1 + modules x this).",
                        "1.75 with four modules = 8 times as fast. 0 = modules do nothing.")
                .defineInRange("cellUpgradeSpeed", 1.75, 0.0, 100.0);
        // Four modules at the default 0.1 add 40 %. So with energyPerGram at 1000, each gram would
        // cost 1400 FE, if the percentages add up as the description says.
        CELL_UPGRADE_ENERGY = BUILDER
                .comment("Extra FE per gram for each module when energyPerGram is above 0 (0.1 = +10 % per module).")
                .defineInRange("cellUpgradeEnergy", 0.1, 0.0, 100.0);
        TANK_HOUSE = BUILDER
                .comment("false = the tank house multiblock does nothing (it still forms and its menu says so).")
                .define("tankHouse", true);
        // At 1.0 g per second, one basin needs 1000 s for a kilogram, about 16.7 minutes, and
        // seven basins need about 143 s. The floor of 0.001 keeps the rate above zero.
        TANK_HOUSE_GRAMS_PER_SECOND_PER_BASIN = BUILDER
                .comment("Grams of fine gold grain per second each basin of a tank house refines (1 to 7 basins by length).",
                        "1.0 = a hall with one basin needs about 17 minutes per kilogram, one with seven about 2.4.")
                .defineInRange("tankHouseGramsPerSecondPerBasin", 1.0, 0.001, 1000.0);
        TANK_HOUSE_ENERGY_PER_GRAM = BUILDER
                .comment("FE the tank house uses per gram of fine gold grain. 0 = no power needed. Above 0 it stands still without power.")
                .defineInRange("tankHouseEnergyPerGram", 500, 0, 100000000);
        // At the defaults, a seven-basin hall refines 7 g per second at 500 FE per gram, which is
        // 3500 FE per second. The default 200000 FE therefore covers roughly 57 seconds of full
        // draw.
        TANK_HOUSE_ENERGY_CAPACITY = BUILDER
                .comment("FE the tank house stores (at least one second of the largest hall's draw is sensible).")
                .defineInRange("tankHouseEnergyCapacity", 200000, 1000, 1000000000);
        CAST_SECONDS = BUILDER
                .comment("Seconds the casting station needs for one bar (any size).")
                .defineInRange("castSeconds", 10.0, 0.05, 86400.0);
        FURNACE_ENERGY = BUILDER
                .comment("true = the parting furnace also runs on FE (any side). With FE in the buffer it uses FE, otherwise fuel as before.")
                .define("furnaceEnergy", true);
        // The default 40 FE per tick, over 5 seconds at 20 ticks per second, gives 40 × 100 = 4000
        // FE per ingot. The minimum of 1 means a furnace running on FE always draws some energy.
        FURNACE_ENERGY_PER_TICK = BUILDER
                .comment("FE per tick the parting furnace uses while it works on FE (40 FE/t = 4000 FE per ingot at the default speed).")
                .defineInRange("furnaceEnergyPerTick", 40, 1, 1000000);
        // The minimum of 1 permits a buffer smaller than one tick's draw, which the description
        // advises against.
        FURNACE_ENERGY_CAPACITY = BUILDER
                .comment("FE the parting furnace stores (at least one tick's worth).")
                .defineInRange("furnaceEnergyCapacity", 20000, 1, 100000000);
        REMELT = BUILDER
                .comment("true = the casting station also takes bullion (bars and plain coins) and melts it down to its fine weight.",
                        "Gold goes into the gold counter, silver into the silver counter. Collector's coins (mint year, collector's factor) are refused.")
                .define("remelt", true);
        // With the default 1 %, melting a piece of 100 g fine weight credits 99 g. Going by the
        // description, the dealer's margin alone already keeps remelting from paying, so 0 is
        // permitted.
        REMELT_LOSS = BUILDER
                .comment("Share of the fine weight lost when melting bullion down (0.01 = 1 %). The premium of the piece is always lost.",
                        "The dealer pays at most metal value minus 1.5 %, so remelting can never make a profit; 0 is allowed.")
                .defineInRange("remeltLoss", 0.01, 0.0, 0.9);
        BUILDER.pop();

        // Building the spec fixes its sections and values; a value defined after this line would
        // not belong to it.
        SPEC = BUILDER.build();
    }

    /**
     * The constructor is private so the class serves only as a holder of static handles.
     */
    private Config() {}
}
