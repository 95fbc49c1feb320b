/*
 * Game tests for a multiblock refining hall that turns gold anodes into fine gold grain. Each test
 * lays basins, busbar and casing around a controller, forces the controller's structure check,
 * then drives its server tick by hand and inspects slots, energy and block-state flags. Positions
 * go through abs, which turns right, up and depth offsets from the template's controller into
 * world positions via TankHouse.at with one fixed facing; build and then tick are the usual first
 * calls. The chunk test passes its grain count between sequence steps through the static savedOut.
 */
package com.obnerel.tycoonvault.gametest;

import static com.obnerel.tycoonvault.gametest.VaultGameTests.check;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.refinery.RefineryBlock;
import com.obnerel.tycoonvault.refinery.TankHouse;
import com.obnerel.tycoonvault.refinery.TankHouseBlockEntity;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests for the tank house hall, run in the {@code hall} template. Tests that
 * depend on the energy per gram set it in the Config explicitly and restore it
 * afterwards.
 */
@GameTestHolder("tycoonvault")
@PrefixGameTestTemplate(false)
public final class TankHouseGameTests {

    static final String TEMPLATE = "hall";

    /**
     * Controller position relative to the template origin; helper.absolutePos turns it into a
     * world position, and every hall made by build grows from here.
     */
    private static final BlockPos CONTROLLER = new BlockPos(6, 3, 1);
    /**
     * The same facing goes to the controller block state and to TankHouse.at, so the placed parts
     * and the controller's own check share one orientation; the chunk test uses its own facing
     * instead.
     */
    private static final Direction FACING = Direction.NORTH;

    /**
     * Holds only static tests and helpers, so it is never instantiated.
     */
    private TankHouseGameTests() {
    }

    /**
     * Right and up span -1..1 across the hall, depth counts away from the controller, and (0, 0,
     * 0) is the controller itself.
     */
    private static BlockPos abs(GameTestHelper helper, int right, int up, int depth) {
        return TankHouse.at(helper.absolutePos(CONTROLLER), FACING, right, up, depth);
    }

    private static void put(GameTestHelper helper, int right, int up, int depth, BlockState state) {
        // UPDATE_ALL notifies neighbours and sends the change to clients, the same flag the chunk
        // test uses.
        helper.getLevel().setBlock(abs(helper, right, up, depth), state, Block.UPDATE_ALL);
    }

    /** Builds a formed hall with the given number of basins and returns its controller entity. */
    private static TankHouseBlockEntity build(GameTestHelper helper, int basins) {
        // The tests expect 1 basin to give a depth of 3, 3 basins 5 and 7 basins 9, that is the
        // basins plus one slice in front and one behind.
        int length = TankHouse.length(basins);
        for (int depth = 0; depth < length; depth++) {
            // Each depth slice is a 3x3 square, and the two inner loops visit all nine cells.
            for (int up = -1; up <= 1; up++) {
                for (int right = -1; right <= 1; right++) {
                    if (right == 0 && up == 0 && depth == 0) {
                        continue; // the controller
                    }
                    Block part;
                    // Basins fill the centre cell from depth 1 up to length - 2, so their count
                    // equals the basins argument; with 3 basins the length is 5 and basins sit at
                    // depths 1, 2 and 3.
                    if (right == 0 && up == 0 && depth < length - 1) {
                        part = ModBlocks.TANK_HOUSE_BASIN.get();
                    } else if (right == 0 && up == 1) {
                        part = ModBlocks.TANK_HOUSE_BUSBAR.get();
                    } else {
                        // All other cells are casing, which includes the centre of the back wall
                        // at depth length - 1.
                        part = ModBlocks.TANK_HOUSE_CASING.get();
                    }
                    put(helper, right, up, depth, part.defaultBlockState());
                }
            }
        }
        // The controller goes in after every part, with FACING set so its check looks along the
        // axis the parts were laid on.
        put(helper, 0, 0, 0,
                ModBlocks.TANK_HOUSE_CONTROLLER.get().defaultBlockState().setValue(RefineryBlock.FACING, FACING));

        // The entity at the controller position is cast directly; a null here means the block
        // created none, and check turns that into a failure.
        TankHouseBlockEntity be = (TankHouseBlockEntity) helper.getLevel().getBlockEntity(abs(helper, 0, 0, 0));
        check(be != null, "no controller entity");
        // Runs the structure check at once, so formed, basins and errorKind are already valid when
        // the caller reads them.
        be.checkNow();
        return be;
    }

    /** Runs the controller logic for the given number of ticks. */
    private static void tick(GameTestHelper helper, TankHouseBlockEntity be, int ticks) {
        // Passes the position and current state as the level would; 20 calls count as one game
        // second in the expected numbers below.
        BlockPos pos = be.getBlockPos();
        for (int i = 0; i < ticks; i++) {
            be.serverTick(helper.getLevel(), pos, helper.getLevel().getBlockState(pos));
        }
    }

    private static int grains(TankHouseBlockEntity be) {
        // Slot 1 is the output; anything other than fine gold grain there, an empty stack
        // included, counts as zero.
        var out = be.getItem(1);
        return out.is(ModItems.FINE_GOLD_GRAIN.get()) ? out.getCount() : 0;
    }

    // ---------- forming ----------

    @GameTest(template = TEMPLATE)
    public static void smallestAndLargestHallForm(GameTestHelper helper) {
        // Builds the 3x3x3 hall; the check at (1, 1, 2) reads the top right corner of the back
        // wall, so casing and not only the controller must carry FORMED.
        TankHouseBlockEntity small = build(helper, 1);
        check(small.formed() && small.basins() == 1, "the 3x3x3 hall did not form: error " + small.errorKind());
        check(helper.getLevel().getBlockState(abs(helper, 0, 0, 0)).getValue(TankHouse.FORMED),
                "controller state not formed");
        check(helper.getLevel().getBlockState(abs(helper, 1, 1, 2)).getValue(TankHouse.FORMED),
                "casing state not formed");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void largestHallForms(GameTestHelper helper) {
        // Seven basins give a hall nine deep.
        TankHouseBlockEntity big = build(helper, 7);
        check(big.formed() && big.basins() == 7,
                "the 3x3x9 hall did not form: error " + big.errorKind() + " basins " + big.basins());
        // The throughput test depends on this default of 1 gram per second per basin: one basin
        // over 100 ticks yields 5 grains.
        check(Math.abs(Config.TANK_HOUSE_GRAMS_PER_SECOND_PER_BASIN.get() - 1.0) < 1e-9,
                "default speed changed");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void missingBlockIsNamedWithItsPlace(GameTestHelper helper) {
        TankHouseBlockEntity be = build(helper, 3);
        // Removes the busbar above the second basin.
        put(helper, 0, 1, 2, Blocks.AIR.defaultBlockState());
        be.checkNow();
        check(!be.formed(), "a hall without a busbar block stayed formed");
        // Kind 2 is reported for the missing busbar here, and kind 1 for the missing casing below.
        check(be.errorKind() == 2, "wrong error kind " + be.errorKind());
        // Menu data slots 10 to 12 give the missing block's place, with right and up each raised
        // by one and depth as is: the busbar at (0, 1, 2) reads 1, 2, 2.
        check(be.dataValue(9) == 2 && be.dataValue(10) == 1
                && be.dataValue(11) == 2 && be.dataValue(12) == 2,
                "wrong place in the menu data: " + be.dataValue(10) + "," + be.dataValue(11) + "," + be.dataValue(12));
        // Losing formation also clears FORMED on the controller's own block state.
        check(!helper.getLevel().getBlockState(abs(helper, 0, 0, 0)).getValue(TankHouse.FORMED),
                "controller stayed formed");

        // Put the busbar back and take away a casing block instead.
        put(helper, 0, 1, 2, ModBlocks.TANK_HOUSE_BUSBAR.get().defaultBlockState());
        // A bottom casing at right 1, depth 3; by the same scheme it reads 2, 0, 3.
        put(helper, 1, -1, 3, Blocks.AIR.defaultBlockState());
        be.checkNow();
        check(be.errorKind() == 1 && be.dataValue(10) == 2
                        && be.dataValue(11) == 0 && be.dataValue(12) == 3,
                "wrong casing report: kind " + be.errorKind());

        // Restoring the casing and checking again forms the hall with the same basin count, so the
        // error state does not stick.
        put(helper, 1, -1, 3, ModBlocks.TANK_HOUSE_CASING.get().defaultBlockState());
        be.checkNow();
        check(be.formed() && be.basins() == 3, "the hall did not form again once repaired");
        helper.succeed();
    }

    // ---------- throughput ----------

    @GameTest(template = TEMPLATE)
    public static void throughputGrowsWithBasins(GameTestHelper helper) {
        // Saved so the finally block restores the shared Config value even when a check throws.
        int oldPer = Config.TANK_HOUSE_ENERGY_PER_GRAM.get();
        // No energy cost, so the speed depends only on the basins.
        Config.TANK_HOUSE_ENERGY_PER_GRAM.set(0);
        try {
            TankHouseBlockEntity one = build(helper, 1);
            one.setItem(0,
                    new ItemStack(ModItems.GOLD_ANODE.get(), 64));
            // One basin at 1 g/s over 5 seconds gives 5 grains; with 64 anodes the input never
            // runs out.
            tick(helper, one, 100); // 5 seconds
            check(grains(one) == 5, "one basin made " + grains(one) + " grains in 5 s, expected 5");

            // Rebuilding at the same controller position with 7 basins overwrites the blocks, and
            // the test requires the controller entity to survive as the same instance.
            TankHouseBlockEntity seven = build(helper, 7);
            check(seven == one, "same controller position keeps its entity");
            // The output is emptied so the grains from the one-basin run are not counted again,
            // and the input is refilled below.
            seven.setItem(1, ItemStack.EMPTY);
            seven.setItem(0,
                    new ItemStack(ModItems.GOLD_ANODE.get(), 64));
            tick(helper, seven, 100); // 5 seconds
            // Seven basins times 1 g/s times 5 s gives 35.
            check(grains(seven) == 35, "seven basins made " + grains(seven) + " grains in 5 s, expected 35");
        } finally {
            Config.TANK_HOUSE_ENERGY_PER_GRAM.set(oldPer);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void standsStillWithoutPower(GameTestHelper helper) {
        int oldPer = Config.TANK_HOUSE_ENERGY_PER_GRAM.get();
        // 500 FE per gram, while the controller holds no energy yet.
        Config.TANK_HOUSE_ENERGY_PER_GRAM.set(500);
        try {
            TankHouseBlockEntity be = build(helper, 1);
            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 10));
            tick(helper, be, 200); // 10 seconds, no energy yet
            // With anodes waiting but no power, stalled() must report it and no grain may appear.
            check(grains(be) == 0 && be.stalled(), "the hall worked without power");

            // 2000 FE / 500 FE per gram = 4 grams, fewer than the 10 anodes, so energy is what
            // limits output.
            be.energyStorage().receiveEnergy(2000, false); // 4 grams
            // One basin needs only 4 seconds for 4 grains; the extra time shows that no fifth
            // grain appears once energy reaches zero.
            tick(helper, be, 400); // 20 seconds
            check(grains(be) == 4, "2000 FE at 500 FE/g gave " + grains(be) + " grains, expected 4");
            check(be.energy() == 0, "energy left over: " + be.energy());
        } finally {
            Config.TANK_HOUSE_ENERGY_PER_GRAM.set(oldPer);
        }
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void sameMaterialBalanceAsTheCell(GameTestHelper helper) {
        int oldPer = Config.TANK_HOUSE_ENERGY_PER_GRAM.get();
        Config.TANK_HOUSE_ENERGY_PER_GRAM.set(0);
        try {
            TankHouseBlockEntity be = build(helper, 2);
            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 6));
            // Two basins make 2 g/s, so 6 grains take 3 seconds (60 ticks), and the hall has long
            // been idle by tick 600.
            tick(helper, be, 600); // far more than enough
            // One anode yields one grain, so 6 anodes must give exactly 6.
            check(grains(be) == 6, "6 anodes gave " + grains(be) + " grains");
            check(be.getItem(0).isEmpty() && !be.working(),
                    "anodes or work left over");
        } finally {
            Config.TANK_HOUSE_ENERGY_PER_GRAM.set(oldPer);
        }
        helper.succeed();
    }

    // ---------- nothing lost when breaking ----------

    @GameTest(template = TEMPLATE)
    public static void breakingLosesNothing(GameTestHelper helper) {
        int oldPer = Config.TANK_HOUSE_ENERGY_PER_GRAM.get();
        Config.TANK_HOUSE_ENERGY_PER_GRAM.set(0);
        try {
            TankHouseBlockEntity be = build(helper, 1);
            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 3));
            // One basin takes 20 ticks per grain, so at tick 25 the first grain is out and the
            // second anode is 5 ticks into its work.
            tick(helper, be, 25); // one grain finished, the second in work
            check(grains(be) == 1 && be.working(), "no anode in work after 25 ticks");

            // Breaking the controller with drops enabled must spill the waiting input, the anode
            // in work and the output as item entities.
            helper.getLevel().destroyBlock(abs(helper, 0, 0, 0), true);

            int anodes = 0;
            int grain = 0;
            // Counts drops by item type within 3 blocks of the controller position; other items
            // are ignored.
            List<ItemEntity> items = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                    new AABB(abs(helper, 0, 0, 0)).inflate(3.0));
            for (ItemEntity e : items) {
                if (e.getItem().is(ModItems.GOLD_ANODE.get())) {
                    anodes += e.getItem().getCount();
                } else if (e.getItem().is(ModItems.FINE_GOLD_GRAIN.get())) {
                    grain += e.getItem().getCount();
                }
            }
            // One anode was in work and comes back with it: 1 waiting + 1 in work
            // = 2 anodes.
            check(anodes == 2, "1 waiting + 1 in work = 2 anodes expected, found " + anodes);
            check(grain == 1, "the finished grain was lost, found " + grain);
            // Without a controller, the casing at (1, 1, 1) must lose its FORMED flag.
            check(!helper.getLevel().getBlockState(abs(helper, 1, 1, 1)).getValue(TankHouse.FORMED),
                    "casing stayed formed");
        } finally {
            Config.TANK_HOUSE_ENERGY_PER_GRAM.set(oldPer);
        }
        helper.succeed();
    }

    // ---------- port ----------

    @GameTest(template = TEMPLATE)
    public static void portPassesItemsAndPower(GameTestHelper helper) {
        TankHouseBlockEntity be = build(helper, 1);
        // A port replaces the casing beside the first basin at right 1, depth 1, and the hall must
        // still form.
        put(helper, 1, 0, 1, ModBlocks.TANK_HOUSE_PORT.get().defaultBlockState());
        be.checkNow();
        check(be.formed(), "a port instead of casing broke the hall: error " + be.errorKind());

        BlockPos port = abs(helper, 1, 0, 1);
        // The null side asks for the capability without naming a face.
        var items = helper.getLevel().getCapability(
                Capabilities.ItemHandler.BLOCK, port, null);
        check(items != null, "the port offers no items");
        // Inserting into the port's slot 0 must reach the controller's input slot; an empty
        // remainder means both anodes were taken.
        var left = items.insertItem(0,
                new ItemStack(ModItems.GOLD_ANODE.get(), 2), false);
        check(left.isEmpty() && be.getItem(0).getCount() == 2,
                "the anodes did not arrive: " + left);

        var energy = helper.getLevel().getCapability(
                Capabilities.EnergyStorage.BLOCK, port, null);
        // All 1000 FE must be accepted through the port and show up in the controller's own
        // storage.
        check(energy != null && energy.receiveEnergy(1000, false) == 1000 && be.energy() == 1000,
                "the power did not arrive");
        helper.succeed();
    }

    // ---------- persistence ----------

    /** Saves the controller and loads it again into a fresh entity. */
    private static TankHouseBlockEntity reload(GameTestHelper helper, TankHouseBlockEntity be) {
        ServerLevel level = helper.getLevel();
        BlockPos pos = be.getBlockPos();
        // Serialises the entity together with its type id and position, which loadStatic needs to
        // rebuild it.
        CompoundTag tag = be.saveWithFullMetadata(level.registryAccess());
        // The old entity is removed first so setBlockEntity installs the new one, and the instance
        // check below shows that no object is carried over.
        level.removeBlockEntity(pos);
        // loadStatic builds the entity from the tag and the current block state, which still
        // carries the FORMED and ACTIVE flags.
        BlockEntity fresh =
                BlockEntity.loadStatic(pos,
                        level.getBlockState(pos), tag, level.registryAccess());
        check(fresh instanceof TankHouseBlockEntity, "the saved controller did not load");
        level.setBlockEntity(fresh);
        check(fresh != be, "same instance after reload");
        return (TankHouseBlockEntity) fresh;
    }

    @GameTest(template = TEMPLATE)
    public static void savedHallStaysFormedAndKeepsItsWork(GameTestHelper helper) {
        // Three basins, 10 anodes and 100,000 FE, worked for 30 ticks so that an anode is in work
        // at save time.
        TankHouseBlockEntity be = build(helper, 3);
        be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 10));
        be.energyStorage().receiveEnergy(100_000, false);
        tick(helper, be, 30); // an anode in work
        check(be.working(), "no anode in work before saving");
        int energyBefore = be.energy();
        int inBefore = be.getItem(0).getCount();
        int outBefore = grains(be);

        TankHouseBlockEntity back = reload(helper, be);
        // formed() is read straight after loading, with no checkNow or tick, so the formed state
        // must come through the saved data.
        check(back.formed() && back.basins() == 3, "a loaded hall is not formed before anybody touches it");
        check(back.energy() == energyBefore, "energy changed over saving: " + back.energy() + " vs " + energyBefore);
        check(back.getItem(0).getCount() == inBefore
                        && grains(back) == outBefore && back.working(),
                "contents or work changed over saving");

        // And it really works on after a reload, not only the shown form.
        tick(helper, back, 100);
        // Grains must rise after 100 more ticks, showing that the loaded entity keeps working
        // rather than only reporting its saved values.
        check(grains(back) > outBefore,
                "the loaded hall does not work: " + grains(back) + " grains, was " + outBefore);
        // Anodes waiting, grains made and one for an anode in work must add back up to the 10 put
        // in.
        int total = back.getItem(0).getCount() + grains(back)
                + (back.working() ? 1 : 0);
        check(total == 10, "anodes lost or made over saving: " + total);
        // The casing's FORMED flag must outlast the save and load.
        check(helper.getLevel().getBlockState(abs(helper, 1, 1, 1)).getValue(TankHouse.FORMED),
                "casing lost its formed state");
        helper.succeed();
    }

    @GameTest(template = TEMPLATE)
    public static void loadedHallDoesNotKeepAStaleGlow(GameTestHelper helper) {
        int oldPer = Config.TANK_HOUSE_ENERGY_PER_GRAM.get();
        Config.TANK_HOUSE_ENERGY_PER_GRAM.set(0);
        try {
            TankHouseBlockEntity be = build(helper, 1);
            // A single anode, so once its grain is done nothing is left to run.
            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 1));
            // 25 ticks pass the 20 a grain takes with one basin, so the anode is done and nothing
            // runs, while the parts still show ACTIVE from the work just finished.
            tick(helper, be, 25);
            check(helper.getLevel().getBlockState(abs(helper, 1, 1, 1)).getValue(TankHouse.ACTIVE)
                            && !be.working() && grains(be) == 1,
                    "the hall did not glow after its work or is still working");

            TankHouseBlockEntity back = reload(helper, be);
            // The input is emptied so nothing can start during the check below.
            back.setItem(0, ItemStack.EMPTY);
            // checkNow on the loaded entity must clear both the casing's TankHouse.ACTIVE and the
            // controller's RefineryBlock.ACTIVE, two separate properties, while the hall stays
            // formed.
            back.checkNow();
            check(!helper.getLevel().getBlockState(abs(helper, 1, 1, 1)).getValue(TankHouse.ACTIVE)
                            && !helper.getLevel().getBlockState(abs(helper, 0, 0, 0)).getValue(RefineryBlock.ACTIVE),
                    "a part still glows after loading although nothing runs");
            check(back.formed(), "no longer formed");
        } finally {
            Config.TANK_HOUSE_ENERGY_PER_GRAM.set(oldPer);
        }
        helper.succeed();
    }

    // ---------- chunk loading ----------

    private static boolean loaded(ServerLevel level, int chunkX, int chunkZ) {
        // getChunkNow returns a chunk only if it is already loaded and never loads one, so polling
        // it does not keep chunks alive.
        return level.getChunkSource().getChunkNow(chunkX, chunkZ) != null;
    }

    /**
     * Sets or clears the forced flag on chunk x 99, chunk x 100 or both in the given z row; on
     * chooses which.
     */
    private static void force(ServerLevel level, int chunkZ, boolean x99, boolean x100, boolean on) {
        if (x99) {
            level.setChunkForced(99, chunkZ, on);
        }
        if (x100) {
            level.setChunkForced(100, chunkZ, on);
        }
    }

    /** Grains counted in one step of the chunk test and compared in a later one. */
    private static int savedOut;

    /**
     * A hall whose parts lie in two chunks. The test builds the hall across the
     * chunk border, lets it work, unloads both chunks, loads only the chunk of
     * the controller again and checks that the hall forms by itself, that no
     * anode is lost or made, energy included, and that the part on the other
     * side of the border is formed again.
     */
    @GameTest(template = TEMPLATE, timeoutTicks = 1200)
    public static void hallAcrossAChunkBorderSurvivesUnloading(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        // The hall is built at the test's own height but far from the template, at fixed chunk
        // coordinates.
        int y = helper.absolutePos(CONTROLLER).getY();
        // The shift by 4 turns a block z into a chunk z, flooring for negative values too.
        int chunkZ = helper.absolutePos(CONTROLLER).getZ() >> 4;
        // 3 basins; the controller lies in chunk x 99, the far end of the hall in chunk x 100.
        BlockPos controller = new BlockPos(1598, y, chunkZ * 16 + 8);
        // x 1598 lies in chunk 99 (1598 >> 4 = 99), two blocks short of the border at 1600, so
        // depths 2 to 4 fall in chunk 100; z at 8 in the chunk keeps the ±1 cross-section inside
        // one z row.
        Direction facing = Direction.WEST;

        // Forcing both chunks loads them, and the first step waits until both report loaded.
        force(level, chunkZ, true, true, true);

        helper.startSequence()
                .thenWaitUntil(() -> check(loaded(level, 99, chunkZ) && loaded(level, 100, chunkZ),
                        "chunks not loaded yet"))
                .thenExecute(() -> {
                    // Same layout as build with a length of 5 for 3 basins, written out because
                    // build places relative to the template's controller.
                    for (int depth = 0; depth < 5; depth++) {
                        for (int up = -1; up <= 1; up++) {
                            for (int right = -1; right <= 1; right++) {
                                if (right == 0 && up == 0 && depth == 0) {
                                    continue;
                                }
                                Block part;
                                if (right == 0 && up == 0 && depth < 4) {
                                    part = ModBlocks.TANK_HOUSE_BASIN.get();
                                } else if (right == 0 && up == 1) {
                                    part = ModBlocks.TANK_HOUSE_BUSBAR.get();
                                } else {
                                    part = ModBlocks.TANK_HOUSE_CASING.get();
                                }
                                level.setBlock(TankHouse.at(controller, facing, right, up, depth),
                                        part.defaultBlockState(), Block.UPDATE_ALL);
                            }
                        }
                    }
                    level.setBlock(controller, ModBlocks.TANK_HOUSE_CONTROLLER.get().defaultBlockState()
                            .setValue(RefineryBlock.FACING, facing), Block.UPDATE_ALL);
                    TankHouseBlockEntity be = (TankHouseBlockEntity) level.getBlockEntity(controller);
                    check(be != null, "no controller");
                    // 64 anodes and 150,000 FE; the energy check after reloading expects some but
                    // not all of it spent.
                    be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 64));
                    be.energyStorage().receiveEnergy(150_000, false);
                    // Checks at once so formation and basins can be read in this step.
                    be.checkNow();
                    check(be.formed() && be.basins() == 3,
                            "the hall across the border did not form: " + be.errorKind());
                })
                .thenIdle(60) // let it work
                .thenExecute(() -> {
                    // The entity is fetched again in each step instead of being kept, since
                    // unloading replaces it.
                    TankHouseBlockEntity be = (TankHouseBlockEntity) level.getBlockEntity(controller);
                    check(be.working() || grains(be) > 0, "the hall does not work before unloading");
                    // Grains before unloading, the lower bound for the count after the reload.
                    savedOut = grains(be);
                    // Clearing both forced flags lets both chunks unload; the next step waits
                    // until neither is present.
                    force(level, chunkZ, true, true, false);
                })
                .thenWaitUntil(() -> check(!loaded(level, 99, chunkZ) && !loaded(level, 100, chunkZ),
                        "chunks still loaded"))
                .thenExecute(() -> force(level, chunkZ, true, false, true)) // controller side only
                .thenWaitUntil(() -> check(loaded(level, 99, chunkZ)
                        && level.getBlockEntity(controller) != null, "controller chunk not back"))
                .thenExecute(() -> {
                    // Only chunk 99 was forced back, so the controller must be formed on its own
                    // while the far end may still be unloaded.
                    TankHouseBlockEntity be = (TankHouseBlockEntity) level.getBlockEntity(controller);
                    check(be.formed() && be.basins() == 3, "the reloaded hall is not formed");
                    // Energy strictly between 0 and 150,000: some was spent before unloading, and
                    // the rest survived it.
                    check(be.energy() > 0 && be.energy() < 150_000,
                            "energy lost or untouched over unloading: " + be.energy());
                    // Finished grains must not be lost over unloading.
                    check(grains(be) >= savedOut, "grains lost over unloading: "
                            + grains(be) + " vs " + savedOut);
                    // Raises the lower bound so the next step must see new grains.
                    savedOut = grains(be);
                })
                .thenIdle(100) // 5 seconds
                .thenExecute(() -> {
                    // After 100 idle ticks the loaded hall must have gone on working.
                    TankHouseBlockEntity be = (TankHouseBlockEntity) level.getBlockEntity(controller);
                    check(be.formed() && grains(be) > savedOut,
                            "the reloaded hall does not go on: " + grains(be) + " vs " + savedOut);
                    // A part on the other side of the border is formed again;
                    // with 3 basins the hall is 5 deep, so depth 4 is its far end.
                    check(loaded(level, 100, chunkZ)
                                    && level.getBlockState(TankHouse.at(controller, facing, 1, 1, 4))
                                            .getValue(TankHouse.FORMED),
                            "a part in the other chunk lost its formed state");
                    // Accounting: every anode is either still there, in work or
                    // already grain - which makes 64 in all.
                    int total = be.getItem(0).getCount()
                            + grains(be) + (be.working() ? 1 : 0);
                    // Nothing may be lost or created across unloading.
                    check(total == 64, "anodes lost or made over unloading: " + total);
                    // Releases chunk 99 so no forced chunk outlives the test.
                    force(level, chunkZ, true, false, false);
                })
                .thenSucceed();
    }
}
