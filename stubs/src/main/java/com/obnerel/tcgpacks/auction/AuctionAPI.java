// Stand-in for the TCG Packs mod's AuctionAPI (written from the mod's calls; not the real source).
package com.obnerel.tcgpacks.auction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The auction house's lot sources, by id. */
public final class AuctionAPI {
    private static final Map<ResourceLocation, Source> SOURCES = new ConcurrentHashMap<>();

    private AuctionAPI() {}

    /** A lot: the item, its estimate in cents and whether it is a grail piece. */
    public record Lot(ItemStack item, long estimate, boolean grail) {
    }

    /** Gives lots for a day. */
    public interface LotSource {
        List<Lot> lots(LocalDate day, RandomSource random, int count);

        /** A rare top lot, or null. */
        default Lot grail(LocalDate day, RandomSource random) {
            return null;
        }
    }

    /** A registered source with its weight among the others. */
    public record Source(ResourceLocation id, int weight, LotSource source) {
    }

    public static void register(ResourceLocation id, int weight, LotSource source) {
        SOURCES.put(id, new Source(id, weight, source));
    }

    public static Source source(ResourceLocation id) {
        return SOURCES.get(id);
    }
}
