package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * The electrolytic tank house's geometry, checked from its controller.
 *
 * <p>The hall is three blocks wide and three high and runs back from the
 * controller. Its centre line holds a row of basins under a busbar; every
 * other position is casing or a port.
 */
public final class TankHouse {
    /** Blockstate flags stamped on every hall part. */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    /**
     * ACTIVE is only ever set together with FORMED; mark clears it whenever the hall is not
     * formed.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    /** Check verdicts: what a position is missing. */
    public static final int OK = 0;
    /**
     * These codes are stored in Result.missing. OK must stay 0 for ok() to hold.
     */
    public static final int NEED_CASING = 1;
    public static final int NEED_BUSBAR = 2;
    public static final int NEED_BASIN = 3;
    public static final int TOO_LONG = 4;

    /** What a hall block counts as. */
    public enum Part { CASING, BUSBAR, BASIN, PORT }

    /** The part contract, implemented by every block a tank house accepts. */
    public interface HallPart {
        Part part();
    }

    /** Fewest basins a hall may have. */
    public static final int MIN_BASINS = 1;
    /** Most basins a hall may have. */
    public static final int MAX_BASINS = 7;

    /** Part of the hall isn't loaded; no verdict yet. */
    private static final Result UNKNOWN = new Result(true, 0, 0, 0, 0, 0, 0);

    private TankHouse() {}

    /** What a check found: the basin count, what is missing and where, and how
     * many parts are not yet marked formed ({@code ok} when nothing is missing). */
    public record Result(boolean unknown, int basins, int missing,
                         int dx, int dy, int dz, int unmarked) {
        public boolean ok() {
            // An unknown result is never ok, even though its missing field is 0.
            return !unknown && missing == 0;
        }
    }

    /** Hall length for a basin count: the controller row, the basins and a
     * closing end. */
    public static int length(int basins) { return basins + 2; }

    /** One offset from the controller: {@code dx} toward the facing's
     * counter-clockwise side, {@code dy} up, {@code dz} back away from the
     * front. */
    public static BlockPos at(BlockPos controller, Direction facing, int dx, int dy, int dz) {
        // Example facing north: dx runs west and dz runs south.
        return controller.relative(facing.getCounterClockWise(), dx)
                .above(dy).relative(facing.getOpposite(), dz);
    }

    /** What a position should hold in a hall that long: busbars along the top
     * of the centre line, basins on the centre line between the ends, casing
     * everywhere else. */
    private static int expected(int dx, int dy, int dz, int length) {
        // The busbar spans the whole top centre line, including the controller row and the closing
        // end.
        if (dx == 0 && dy == 1) return NEED_BUSBAR;
        // Basins sit only strictly between the ends. The last centre position, dz = length-1, must
        // be casing.
        if (dx == 0 && dy == 0 && dz > 0 && dz < length - 1) return NEED_BASIN;
        return NEED_CASING;
    }

    /** The part a block declares, or null for a foreign block. */
    public static Part partOf(BlockState state) {
        return state.getBlock() instanceof HallPart p ? p.part() : null;
    }

    /** Whether a block holds what a position calls for; a port passes where
     * casing is needed. */
    private static boolean fits(BlockState state, int need) {
        Part p = partOf(state);
        if (p == null) return false;
        return switch (need) {
            case NEED_BUSBAR -> p == Part.BUSBAR;
            case NEED_BASIN -> p == Part.BASIN;
            // A port passes wherever casing is expected, including the floor and the end wall.
            default -> p == Part.CASING || p == Part.PORT;
        };
    }

    /** Checks the hall behind the controller: counts the basins, then walks
     * every position and reports the first one that doesn't fit, or
     * {@link #OK} with the number of parts not yet marked formed. Any unloaded
     * position gives {@link #UNKNOWN}. */
    public static Result check(Level level, BlockPos controller, Direction facing) {
        int basins = 0;
        // Count basins straight back, one past the maximum so an overlong row shows.
        for (int dz = 1; dz <= MAX_BASINS + 1; dz++) {
            BlockPos p = at(controller, facing, 0, 0, dz);
            // Any unloaded position gives UNKNOWN before a verdict is reached, so a half-loaded
            // hall is never reported as broken.
            if (!level.isLoaded(p)) return UNKNOWN;
            if (!level.getBlockState(p).is(ModBlocks.TANK_HOUSE_BASIN.get())) break;
            basins++;
        }
        if (basins < MIN_BASINS)
            return new Result(false, 0, NEED_BASIN, 0, 0, 1, 0);
        if (basins > MAX_BASINS)
            return new Result(false, basins, TOO_LONG, 0, 0, MAX_BASINS + 1, 0);
        // Example: 3 basins give length 5, which is 5 × 9 - 1 = 44 positions besides the
        // controller.
        int length = length(basins);
        int unmarked = 0;
        // Scan order is top layer first, then left to right. That order decides which fault is
        // reported first.
        for (int dz = 0; dz < length; dz++)
            for (int dy = 1; dy >= -1; dy--)
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos p = at(controller, facing, dx, dy, dz);
                    if (!level.isLoaded(p)) return UNKNOWN;
                    BlockState state = level.getBlockState(p);
                    int need = expected(dx, dy, dz, length);
                    if (!fits(state, need))
                        return new Result(false, basins, need, dx, dy, dz, unmarked);
                    // Only positions that passed are counted, so on failure the count covers just
                    // the part scanned so far.
                    if (!state.getValue(FORMED)) unmarked++;
                }
        return new Result(false, basins, OK, 0, 0, 0, unmarked);
    }

    /** Sets the formed and active flags on every loaded hall part and links
     * or unlinks the ports. */
    public static void mark(Level level, BlockPos controller, Direction facing,
                            int length, boolean formed, boolean active) {
        for (int dz = 0; dz < length; dz++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    BlockPos p = at(controller, facing, dx, dy, dz);
                    // Unloaded and foreign blocks are skipped, so marking can finish even when the
                    // hall is partly missing.
                    if (!level.isLoaded(p)) continue;
                    BlockState state = level.getBlockState(p);
                    if (!(state.getBlock() instanceof HallPart)) continue;
                    BlockState next = state.setValue(FORMED, formed).setValue(ACTIVE, formed && active);
                    // The block is written only when its state changes. These flags send the
                    // change to clients without notifying neighbours.
                    if (next != state) level.setBlock(p, next, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                    if (level.getBlockEntity(p) instanceof TankHousePortBlockEntity port)
                        port.link(formed ? controller : null);
                }
    }


    /**
     * Asks every tank-house controller near a changed block to recheck its hall.
     */
    public static void wake(Level level, BlockPos pos) {
        // Only the server checks halls.
        if (level.isClientSide) return;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Radius 9 reaches a controller from a part at the far end of the longest hall, which is
        // up to 8 back and 1 to the side. Each call scans 19 × 5 × 19 = 1805 positions.
        final int r = 9;
        for (int dy = -2; dy <= 2; dy++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    m.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    // The isLoaded test comes first so that no chunk is loaded just to be checked.
                    if (level.isLoaded(m)
                            && level.getBlockState(m).getBlock() instanceof TankHouseControllerBlock
                            && level.getBlockEntity(m) instanceof TankHouseBlockEntity be)
                        be.requestCheck();
                }
    }
}
