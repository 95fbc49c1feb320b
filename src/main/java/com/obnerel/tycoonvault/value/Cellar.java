package com.obnerel.tycoonvault.value;

import com.obnerel.tycoonvault.registry.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Cellar aging. A storage position gets a class from 0 to 3 (one point each
 * for dark, underground and cool); stacks collect aging points per year at the
 * rate of their kind and class, clamped to {@link #MIN}..{@link #MAX}.
 */
public final class Cellar {

    private Cellar() {}

    /**
     * Any negative class counts as loose storage. rate() and className() both test for < 0, not
     * for this exact value.
     */
    public static final int LOOSE = -1;

    /** Bounds of the aging points. */
    public static final float MIN = -0.7f;
    public static final float MAX =  0.3f;

    /**
     * Yearly aging rates per cellar class (0..3), plus the rate for loose storage.
     */
    public enum Kind {
        /**
         * For example, wine in a class 3 cellar at strength 1 gains 0.04 a year, so it climbs from
         * 0 to MAX 0.3 in 7.5 years. Loose wine falls to MIN -0.7 in about 23 years.
         */
        WINE(new double[]{-0.1, -0.04, 0.01, 0.04}, -0.03),
        CASK(new double[]{-0.08, -0.03, 0.01, 0.03}, -0.05),
        WHISKY(new double[]{-0.03, -0.01, 0, 0.005}, -0.005);

        private final double[] rates;
        private final double loose;

        Kind(double[] rates, double loose) {
            this.rates = rates; this.loose = loose;
        }

        /** Points per year at the given cellar class; a negative class means loose. */
        public double rate(int cellarClass) {
            // Classes above 3 are clamped to 3 instead of overflowing the array.
            return cellarClass < 0 ? loose : rates[Math.min(3, cellarClass)];
        }
    }

    // ---------- the three checks ----------

    /** No sky light and at most block light 4 on any neighbouring position. */
    public static boolean dark(Level level, BlockPos pos) {
        // Takes the brightest of the six neighbours. The position itself is not sampled.
        int sky = 0, block = 0;
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            sky = Math.max(sky, level.getBrightness(LightLayer.SKY, n));
            block = Math.max(block, level.getBrightness(LightLayer.BLOCK, n));
        }
        return sky == 0 && block <= 4;
    }

    /** More than four blocks below sea level and without view of the sky. */
    public static boolean underground(Level level, BlockPos pos) {
        // The sea level comes from the level. With 63, Y 58 qualifies and Y 59 does not.
        return pos.getY() < level.getSeaLevel() - 4
                && !level.canSeeSky(pos.above());
    }

    /** Not in an ultra-warm dimension, no heat source within two blocks, and
     *  either deep down or in a biome that is not too hot. */
    public static boolean cool(Level level, BlockPos pos) {
        if (level.dimensionType().ultraWarm()) return false;
        // A 5×5×5 cube of 125 positions, including pos itself. One heat source anywhere inside it
        // fails the check.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-2, -2, -2), pos.offset(2, 2, 2))) {
            BlockState s = level.getBlockState(p);
            if (s.is(Blocks.LAVA) || s.is(BlockTags.FIRE) || s.is(BlockTags.CAMPFIRES)
                    || s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.FURNACE)
                    || s.is(Blocks.BLAST_FURNACE) || s.is(Blocks.SMOKER)) return false;
        }
        // below Y 40 the biome temperature does not matter
        return pos.getY() < 40
                || level.getBiome(pos).value().getBaseTemperature() <= 0.9f;
    }

    /** Number of passed checks = cellar class (0..3). */
    public static int classOf(Level level, BlockPos pos) {
        // Each check adds at most 1, so the result always lies in 0..3.
        return (dark(level, pos) ? 1 : 0) + (underground(level, pos) ? 1 : 0)
                + (cool(level, pos) ? 1 : 0);
    }

    public static Component className(int cellarClass) {
        return Component.translatable("tycoonvault.cellar."
                + (cellarClass < 0 ? "loose" : Integer.toString(cellarClass)));
    }

    // ---------- accounting ----------

    /** Which rates a stack ages on — null for goods that don't age. */
    public static Kind kindOf(ItemStack stack) {
        if (stack.has(ModComponents.CASK.get())) return Kind.CASK;
        if (stack.has(ModComponents.WINE.get())) return Kind.WINE;
        if (stack.has(ModComponents.WHISKY.get())) return Kind.WHISKY;
        return null;
    }

    /** Add the aging points for `days`, clamped to MIN..MAX. */
    public static float add(float points, Kind kind, int cellarClass, int days, double strength) {
        // Zero or negative days leave the points unchanged, even if they sit outside MIN..MAX.
        if (days <= 0) return points;
        // Days are converted to years with 365.25. At class 3, strength 1 and 365 days, wine gains
        // 0.04 × 365 / 365.25 ≈ 0.03999.
        double p = points + kind.rate(cellarClass) * strength * days / 365.25;
        // The clamp is applied after every settlement, so time spent at a bound is not carried
        // over.
        return (float) Math.max(MIN, Math.min(MAX, p));
    }

    /** Settle a stack's aging points up to today. The first call starts the
     *  record at today with zero points. */
    public static ItemStack account(ItemStack stack, int today, int cellarClass, double strength) {
        Kind kind = kindOf(stack);
        if (kind == null) return stack;
        Contents.Storage s = stack.get(ModComponents.STORAGE.get());
        // The first settlement only starts the record. Days before it earn no points.
        if (s == null) {
            stack.set(ModComponents.STORAGE.get(),
                    new Contents.Storage(today, 0f));
        } else if (today > s.lastDay()) {
            stack.set(ModComponents.STORAGE.get(),
                    new Contents.Storage(today, add(s.points(), kind, cellarClass, today - s.lastDay(), strength)));
        }
        return stack;
    }

    /** Price factor on the given day, counting the time since the last
     *  settlement as loose storage. */
    public static double factor(Contents.Storage s, Kind kind, int day, double strength) {
        if (s == null || kind == null) return 1.0;
        // The unsettled days are priced as loose and are not written back. With the clamp, the
        // factor stays within 0.3..1.3. For example, wine with 0.1 points a year after settling
        // gives about 1.07.
        return 1.0 + add(s.points(), kind, LOOSE, day - s.lastDay(), strength);
    }
}
