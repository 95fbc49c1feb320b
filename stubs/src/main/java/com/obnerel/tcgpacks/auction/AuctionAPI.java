// Stand-in for the TCG Packs mod's AuctionAPI (written from the mod's calls; not the real source).
package com.obnerel.tcgpacks.auction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The auction house: its lot sources by id, and the day's catalogue drawn from them by weight. */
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

    /** The day's catalogue: each of the count places goes to a source drawn by weight, which gives its lots; then one source drawn by weight may add its grail. */
    public static List<Lot> catalogue(LocalDate day, RandomSource random, int count) {
        List<Source> all = new ArrayList<>(SOURCES.values());
        all.sort(Comparator.comparing(s -> s.id().toString()));
        List<Lot> out = new ArrayList<>();
        int total = all.stream().mapToInt(s -> Math.max(0, s.weight())).sum();
        if (total == 0) return out;
        Map<Source, Integer> places = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) places.merge(draw(all, total, random), 1, Integer::sum);
        places.forEach((s, n) -> out.addAll(s.source().lots(day, random, n)));
        Lot grail = draw(all, total, random).source().grail(day, random);
        if (grail != null) out.add(grail);
        return out;
    }

    private static Source draw(List<Source> all, int total, RandomSource random) {
        int r = random.nextInt(total);
        for (Source s : all) {
            r -= Math.max(0, s.weight());
            if (r < 0) return s;
        }
        throw new IllegalStateException();
    }
}
