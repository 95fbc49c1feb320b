package com.obnerel.tycoonvault.compat;

import com.obnerel.tcgpacks.auction.AuctionAPI;
import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.TycoonVault;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.fml.ModList;

/**
 * Registers the four collector sources (watches, wine, whisky, coins) with the
 * TCG Packs auction house, all with the configured weight.
 *
 * Soft dependency: with TCG Packs absent, register() does nothing and the other
 * methods report nothing registered. Everything touching the TCG Packs API lives in
 * the inner Bridge class, which is only loaded when the mod is there.
 */
public final class AuctionBridge {
    // Namespaced source ids.
    public static final ResourceLocation WATCHES = ResourceLocation.fromNamespaceAndPath("tycoonvault", "watches");
    public static final ResourceLocation WINE = ResourceLocation.fromNamespaceAndPath("tycoonvault", "wine");
    public static final ResourceLocation WHISKY = ResourceLocation.fromNamespaceAndPath("tycoonvault", "whisky");
    public static final ResourceLocation COINS = ResourceLocation.fromNamespaceAndPath("tycoonvault", "coins");

    private AuctionBridge() {
    }

    public static boolean available() {
        // An early call with no ModList yet reports the mod absent instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded("tcgpacks");
    }

    public static void register() {
        if (!available()) return;
        // Bridge is only referenced past the available() check, so it is loaded only when TCG
        // Packs is there.
        Bridge.register();
    }

    /** Diag: with TCG Packs present AND all four sources really registered? */
    public static boolean registered() {
        // The short-circuit keeps Bridge unloaded without TCG Packs.
        return available() && Bridge.registered();
    }

    /**
     * Diag for the command: asks a registered source for its lots of a given day,
     * with a fixed seed, and lists their estimates - -1 for a lot without an item.
     * Empty without TCG Packs or an unknown source.
     */
    public static List<Long> estimates(ResourceLocation sourceId, LocalDate day, int lots) {
        return available() ? Bridge.estimates(sourceId, day, lots) : List.of();
    }

    /** Inner class, never touched without TCG Packs - keeps the dependency out of verification. */
    private static final class Bridge {
        static void register() {
            int weight = Config.AUCTION_WEIGHT.get();
            // With a weight of zero or less nothing is registered, and registered() then reports
            // false.
            if (weight <= 0) return;
            AuctionAPI.register(WATCHES, weight, new AuctionAPI.LotSource() {
                @Override
                public List<AuctionAPI.Lot> lots(LocalDate day, RandomSource random, int count) {
                    return convert(Lots.watches(day, random, count));
                }

                // May hand the auction house null when Lots finds no grail or its estimate is not
                // positive.
                public AuctionAPI.Lot grail(LocalDate day, RandomSource random) {
                    return convert(Lots.watchGrail(day, random));
                }
            });
            AuctionAPI.register(WINE, weight, new AuctionAPI.LotSource() {
                @Override
                public List<AuctionAPI.Lot> lots(LocalDate day, RandomSource random, int count) {
                    return convert(Lots.wines(day, random, count));
                }

                public AuctionAPI.Lot grail(LocalDate day, RandomSource random) {
                    return convert(Lots.wineGrail(day, random));
                }
            });
            AuctionAPI.register(WHISKY, weight, new AuctionAPI.LotSource() {
                @Override
                public List<AuctionAPI.Lot> lots(LocalDate day, RandomSource random, int count) {
                    return convert(Lots.whiskies(day, random, count));
                }

                public AuctionAPI.Lot grail(LocalDate day, RandomSource random) {
                    return convert(Lots.whiskyGrail(day, random));
                }
            });
            AuctionAPI.register(COINS, weight, new AuctionAPI.LotSource() {
                @Override
                public List<AuctionAPI.Lot> lots(LocalDate day, RandomSource random, int count) {
                    return convert(Lots.coins(day, random, count));
                }

                public AuctionAPI.Lot grail(LocalDate day, RandomSource random) {
                    return convert(Lots.coinGrail(day, random));
                }
            });
            TycoonVault.LOGGER.info("Tycoon Vault: watches, wine, whisky and coins registered with the TCG Packs auction house");
        }

        static boolean registered() {
            // True only if every one of the four sources is present. A partial registration counts
            // as not registered.
            return AuctionAPI.source(WATCHES) != null && AuctionAPI.source(WINE) != null
                    && AuctionAPI.source(WHISKY) != null && AuctionAPI.source(COINS) != null;
        }

        static List<Long> estimates(ResourceLocation sourceId, LocalDate day, int lots) {
            AuctionAPI.Source source = AuctionAPI.source(sourceId);
            List<Long> out = new ArrayList<>();
            if (source != null)
                for (AuctionAPI.Lot l : source.source().lots(day, RandomSource.create(42L), lots))
                    out.add(l.item().isEmpty() ? -1L : l.estimate());
            return out;
        }

        /** Drops lots without a positive estimate. */
        static List<AuctionAPI.Lot> convert(List<Lots.Lot> lots) {
            List<AuctionAPI.Lot> out = new ArrayList<>();
            for (Lots.Lot l : lots) {
                // Lots valued at zero or less are dropped, so the list can be shorter than the
                // count asked for.
                if (l.estimate() > 0) out.add(new AuctionAPI.Lot(l.item(), l.estimate(), l.grail()));
            }
            return out;
        }

        static AuctionAPI.Lot convert(Lots.Lot lot) {
            // Null and non-positive estimates both give null. Any lot passed here is marked as a
            // grail, whatever its own flag says.
            return lot == null || lot.estimate() <= 0 ? null
                    : new AuctionAPI.Lot(lot.item(), lot.estimate(), true);
        }
    }
}
