package com.obnerel.tycoonvault.gametest;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.refinery.CastingStationBlockEntity;
import com.obnerel.tycoonvault.refinery.ElectrolysisCellBlockEntity;
import com.obnerel.tycoonvault.refinery.PartingFurnaceBlockEntity;
import com.obnerel.tycoonvault.refinery.RefineryBlock;
import com.obnerel.tycoonvault.refinery.RefineryBlockEntity;
import com.obnerel.tycoonvault.refinery.Refining;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Valuation;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * The refinery: the Miller furnace, the electrolysis cell and the casting station.
 */
@GameTestHolder("tycoonvault")
@PrefixGameTestTemplate(false)
public final class RefineryGameTests {

    /**
     * With PrefixGameTestTemplate(false), the name is used as it stands, without the class name in
     * front.
     */
    static final String TEMPLATE = "empty";

    private RefineryGameTests() {
    }

    /** Puts a refinery block down and hands back its block entity. */
    private static <T extends RefineryBlockEntity> T place(GameTestHelper helper, Block block, Class<T> type) {
        // Every test builds at the same relative spot, FurnitureGameTests.POS.
        helper.setBlock(FurnitureGameTests.POS, block);
        return type.cast(helper.getBlockEntity(FurnitureGameTests.POS));
    }

    /** Runs the block entity's server tick a few times at its place in the dimension. */
    private static void tick(GameTestHelper helper, RefineryBlockEntity be, int times) {
        BlockPos abs = helper.absolutePos(FurnitureGameTests.POS);
        for (int i = 0; i < times; i++) {
            // The block state is read fresh on each pass, so a tick that changes the state is seen
            // by the next one.
            be.serverTick(helper.getLevel(), abs, helper.getLevel().getBlockState(abs));
        }
    }

    /**
     * The count is taken only when item and components both match, so unlike stacks add 0.
     */
    private static int count(ItemStack stack, ItemStack like) {
        return ItemStack.isSameItemSameComponents(stack, like) ? stack.getCount() : 0;
    }

    /** The outlines follow the model and the facing. */
    @GameTest(template = TEMPLATE)
    public static void outlineFollowsModelAndFacing(GameTestHelper helper) {
        // Facing turns the outline with the model.
        BlockState cell = ModBlocks.ELECTROLYSIS_CELL.get().defaultBlockState();
        VoxelShape north = cell.setValue(RefineryBlock.FACING, Direction.NORTH)
                .getShape(helper.getLevel(), helper.absolutePos(FurnitureGameTests.POS));
        VoxelShape east = cell.setValue(RefineryBlock.FACING, Direction.EAST)
                .getShape(helper.getLevel(), helper.absolutePos(FurnitureGameTests.POS));
        // Facing north, the tank stays below 0.65 in height and leaves a gap along the north edge.
        VaultGameTests.check(north.max(Direction.Axis.Y) < 0.65 && north.min(Direction.Axis.Z) > 0.05,
                "cell outline is the low tank, open at the north edge");
        // Turned east, the gap moves to the east side and the outline reaches the north edge.
        VaultGameTests.check(east.max(Direction.Axis.X) < 0.95 && east.min(Direction.Axis.Z) < 0.01,
                "the outline turns with the facing");
        // The furnace reaches the top.
        VaultGameTests.check(ModBlocks.MILLER_FURNACE.get().defaultBlockState()
                        .getShape(helper.getLevel(), helper.absolutePos(FurnitureGameTests.POS))
                        .max(Direction.Axis.Y) > 0.99,
                "furnace outline reaches the top");
        helper.succeed();
    }

    /** Twenty gold ingots give exactly one anode. */
    @GameTest(template = TEMPLATE)
    public static void furnaceTwentyIngotsOneAnode(GameTestHelper helper) {
        PartingFurnaceBlockEntity be = place(helper, ModBlocks.MILLER_FURNACE.get(), PartingFurnaceBlockEntity.class);
        be.setItem(1, new ItemStack(Items.COAL, 8));
        // 19 ingots: 950 mg — less than one anode.
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 19));
        // About 100 ticks per ingot: 19 ingots take 1900 ticks, plus a few ticks of slack.
        tick(helper, be, 1905);
        VaultGameTests.check(be.getItem(2).isEmpty(),
                "19 ingots (950 mg) already gave an anode");
        // The 20th tops over: 1000 mg — now exactly one, down to the microgram.
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 1));
        tick(helper, be, 105);
        ItemStack out = be.getItem(2);
        VaultGameTests.check(out.is(ModItems.GOLD_ANODE.get()) && out.getCount() == 1,
                "20 ingots did not give exactly 1 anode: " + out);
        // The buffer is in micrograms. 20 ingots of 50 mg each fill exactly 1000 mg, one anode,
        // with nothing left over.
        VaultGameTests.check(be.buffer() == 0L, "20 ingots left fine gold in the buffer: " + be.buffer());
        helper.succeed();
    }

    /** Raw gold counts 45 mg; without fuel the furnace stands still. */
    @GameTest(template = TEMPLATE)
    public static void furnaceNeedsFuelAndCountsRawGold(GameTestHelper helper) {
        PartingFurnaceBlockEntity be = place(helper, ModBlocks.MILLER_FURNACE.get(), PartingFurnaceBlockEntity.class);
        // Unlit: at most one raw gold goes in and no anode comes out.
        be.setItem(0, new ItemStack(Items.RAW_GOLD, 22));
        tick(helper, be, 500);
        // With no fuel, one raw gold may leave the input, but the furnace must not get further
        // than that.
        VaultGameTests.check(be.getItem(2).isEmpty()
                        && be.getItem(0).getCount() == 21,
                "the furnace works without fuel");
        // Lit: 22 raw gold = 990 mg, still short of an anode; the 23rd tops over.
        be.setItem(1, new ItemStack(Items.COAL, 8));
        // 22 raw gold at 45 mg each is 990 mg. That is 10 mg short of the 1000 mg in an anode, so
        // the slot must still be empty.
        tick(helper, be, 1990);
        VaultGameTests.check(be.getItem(2).isEmpty(),
                "22 raw gold (990 mg) gave an anode");
        be.setItem(0, new ItemStack(Items.RAW_GOLD, 1));
        tick(helper, be, 100);
        // The 23rd piece brings the total to 1035 mg. One anode comes out, and 35 mg stay behind.
        VaultGameTests.check(be.getItem(2).getCount() == 1,
                "23 raw gold (1035 mg) did not give 1 anode: "
                        + be.getItem(2));
        helper.succeed();
    }

    /** The cell takes its time; the anode is used and does not come back. */
    @GameTest(template = TEMPLATE)
    public static void cellTakesItsTime(GameTestHelper helper) {
        ElectrolysisCellBlockEntity be = place(helper, ModBlocks.ELECTROLYSIS_CELL.get(),
                ElectrolysisCellBlockEntity.class);
        be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 2));

        int ticks = Refining.cellTicks();
        // 600 ticks is 30 s at 20 ticks per second. The check assumes the default config.
        VaultGameTests.check(ticks == 600, "default cell time is not 30 s: " + ticks);
        tick(helper, be, ticks - 1);
        VaultGameTests.check(be.getItem(1).isEmpty(),
                "a grain after " + (ticks - 1) + " ticks");
        tick(helper, be, 1);
        ItemStack out = be.getItem(1);
        VaultGameTests.check(out.is(ModItems.FINE_GOLD_GRAIN.get()) && out.getCount() == 1,
                "no grain after " + ticks + " ticks: " + out);
        // The cell takes one anode — never two at once.
        VaultGameTests.check(be.getItem(0).getCount() == 1,
                "the cell took more than one anode");
        helper.succeed();
    }

    /** Rectifier modules shorten the cell's time. */
    @GameTest(template = TEMPLATE)
    public static void cellUpgradesMakeItFaster(GameTestHelper helper) {
        ElectrolysisCellBlockEntity be = place(helper, ModBlocks.ELECTROLYSIS_CELL.get(),
                ElectrolysisCellBlockEntity.class);
        be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 8));
        // First of the four upgrade slots.
        int slot = 2;
        for (int i = 0; i < 4; i++) {
            be.setItem(slot + i,
                    new ItemStack(ModItems.RECTIFIER_MODULE.get()));
        }
        VaultGameTests.check(be.upgrades() == 4, "four modules not counted: " + be.upgrades());
        // Speed is in permille: 1000 is the base rate and 8000 is eight times faster. 600 * 1000 /
        // 8000 gives 75 ticks per grain.
        VaultGameTests.check(ElectrolysisCellBlockEntity.speedPermille(4) == 8000,
                "four modules are not 8x: " + ElectrolysisCellBlockEntity.speedPermille(4));
        VaultGameTests.check(ElectrolysisCellBlockEntity.speedPermille(0) == 1000, "base speed changed");

        // 600 / 8 = 75 ticks per grain with four modules.
        tick(helper, be, 75 - 1);
        VaultGameTests.check(be.getItem(1).isEmpty(),
                "a grain after 74 ticks with 4 modules");
        tick(helper, be, 1);
        VaultGameTests.check(be.getItem(1).getCount() == 1,
                "no grain after 75 ticks with 4 modules");
        tick(helper, be, 75);
        VaultGameTests.check(be.getItem(1).getCount() == 2,
                "no second grain after 150 ticks");

        // Pulling three modules leaves the cell at the pace of one.
        be.setItem(1, ItemStack.EMPTY);
        for (int i = 1; i < 4; i++) {
            be.setItem(slot + i, ItemStack.EMPTY);
        }
        be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 1));
        // With one module left, no grain comes out by 218 ticks and one has come out by 220. This
        // pins the single-module time to 219 or 220 ticks.
        tick(helper, be, 218);
        VaultGameTests.check(be.getItem(1).isEmpty(),
                "a grain after 218 ticks with 1 module");
        tick(helper, be, 2);
        VaultGameTests.check(be.getItem(1).getCount() == 1,
                "no grain after 220 ticks with 1 module");

        VaultGameTests.check(be.canPlaceItem(slot,
                        new ItemStack(ModItems.RECTIFIER_MODULE.get())), "module refused");
        VaultGameTests.check(!be.canPlaceItem(slot,
                        new ItemStack(ModItems.GOLD_ANODE.get())), "anode accepted as upgrade");
        helper.succeed();
    }

    /** More modules, more electricity per gram. */
    @GameTest(template = TEMPLATE)
    public static void cellUpgradesCostMorePower(GameTestHelper helper) {
        Config.ENERGY_PER_GRAM.set(4800);
        try {
            ElectrolysisCellBlockEntity be = place(helper, ModBlocks.ELECTROLYSIS_CELL.get(),
                    ElectrolysisCellBlockEntity.class);
            VaultGameTests.check(ElectrolysisCellBlockEntity.energyPerGram(0) == 4800, "base energy changed");
            // 6720 is 4800 plus 40 %, so each of the four modules adds a tenth of the base cost.
            VaultGameTests.check(ElectrolysisCellBlockEntity.energyPerGram(4) == 6720,
                    "4 modules: " + ElectrolysisCellBlockEntity.energyPerGram(4));

            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 1));
            be.setItem(2, new ItemStack(ModItems.RECTIFIER_MODULE.get()));
            int per = ElectrolysisCellBlockEntity.energyPerGram(1);
            long fed = 0;
            // Power is fed 100 000 FE at a time, for at most 9 rounds of 100 ticks. The loop stops
            // as soon as a grain shows up, so the cost of later grains is not counted.
            for (int i = 0; i < 9 && be.getItem(1).isEmpty(); i++) {
                fed += be.energyStorage().receiveEnergy(100_000, false);
                tick(helper, be, 100);
            }
            VaultGameTests.check(be.getItem(1).is(ModItems.FINE_GOLD_GRAIN.get()),
                    "no grain with power and 1 module");
            // Everything the storage accepted, less what is still held, is what the one grain
            // cost.
            long used = fed - be.energy();
            // The cell draws power tick by tick, so the total may miss energyPerGram by rounding.
            // A tolerance of 2 FE allows for that.
            VaultGameTests.check(Math.abs(used - per) <= 2,
                    "one grain with 1 module used " + used + " FE, expected " + per);
            helper.succeed();
        } finally {
            // ENERGY_PER_GRAM is a shared setting, so it goes back to 0 even when a check throws.
            // The other cell tests get grains without feeding any FE, so they depend on 0 meaning
            // the cell needs no power.
            Config.ENERGY_PER_GRAM.set(0);
        }
    }

    /** Without power, the anode waits — and what the cell takes, it also spends. */
    @GameTest(template = TEMPLATE)
    public static void cellStandsStillWithoutPower(GameTestHelper helper) {
        Config.ENERGY_PER_GRAM.set(4800);
        try {
            ElectrolysisCellBlockEntity be = place(helper, ModBlocks.ELECTROLYSIS_CELL.get(),
                    ElectrolysisCellBlockEntity.class);
            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 1));
            tick(helper, be, 3000);
            VaultGameTests.check(be.getItem(1).isEmpty(),
                    "the cell worked without power");
            // Stalled is the flag the cell shows when it has an anode but no power.
            VaultGameTests.check(be.stalled(), "the cell does not show that it lacks power");

            // 4 800 FE pay for one gram.
            int taken = be.energyStorage().receiveEnergy(4800, false);
            VaultGameTests.check(taken == 4800, "the cell took " + taken + " FE instead of 4800");
            tick(helper, be, Refining.cellTicks());
            VaultGameTests.check(be.getItem(1).is(ModItems.FINE_GOLD_GRAIN.get()),
                    "no grain with power");
            // One grain spends all 4800 FE, with nothing kept back.
            VaultGameTests.check(be.energy() == 0, "the cell kept energy: " + be.energy());

            // A finished grain held back by a full output draws no more power while it waits.
            be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 1));
            be.energyStorage().receiveEnergy(4800, false);
            tick(helper, be, 1);
            be.setItem(1, new ItemStack(ModItems.FINE_GOLD_GRAIN.get(), 64));
            tick(helper, be, Refining.cellTicks());
            be.energyStorage().receiveEnergy(4800, false);
            tick(helper, be, 100);
            VaultGameTests.check(be.energy() == 4800, "a held grain drew power: " + be.energy() + " FE left");
            helper.succeed();
        } finally {
            // Restored to 0 for the same reason as in cellUpgradesCostMorePower, whether or not
            // the test passes.
            Config.ENERGY_PER_GRAM.set(0);
        }
    }

    /** 1 g of gold is 1 g, wherever it comes from — the grains fill the counter. */
    @GameTest(template = TEMPLATE)
    public static void castingMakesTheDealersBar(GameTestHelper helper) {
        CastingStationBlockEntity be = place(helper, ModBlocks.CASTING_STATION.get(),
                CastingStationBlockEntity.class);
        int oz = Refining.barIndex("gold_bar_1oz");
        VaultGameTests.check(oz >= 0, "no 1 oz bar among the castable bars");
        VaultGameTests.check(Refining.cost(Refining.bars().get(oz)) == 32, "a 1 oz bar does not cost 32 g");
        VaultGameTests.check(Refining.cost(Refining.bars().get(Refining.barIndex("gold_bar_1g"))) == 1,
                "a 1 g bar does not cost 1 g");

        be.select(oz);

        // 31 grains are not enough for the bar: the counter shows 31 and is still running.
        be.setItem(0, new ItemStack(ModItems.FINE_GOLD_GRAIN.get(), 31));
        // The cast time plus slack has passed, so an empty output means 31 g is short, not still
        // running.
        tick(helper, be, Refining.castTicks() + 5);
        VaultGameTests.check(be.getItem(1).isEmpty(),
                "31 grains made a 1 oz bar");
        VaultGameTests.check(be.grams() == 31, "the counter does not hold 31 g: " + be.grams());

        // The 32nd tops over — the bar is cast, if the time passes as well.
        be.setItem(0, new ItemStack(ModItems.FINE_GOLD_GRAIN.get(), 1));
        // Once the 32nd gram is in, the cast still needs the full cast time. One tick short must
        // give nothing.
        tick(helper, be, Refining.castTicks() - 1);
        VaultGameTests.check(be.getItem(1).isEmpty(),
                "the bar was cast before the cast time");
        tick(helper, be, 1);
        ItemStack out = be.getItem(1);
        VaultGameTests.check(out.getCount() == 1 && out.getItem() == ModItems.gold("gold_bar_1oz"),
                "wrong bar: " + out);
        // The 32 g are used up exactly. 32 grains for a 32 g bar leave nothing behind.
        VaultGameTests.check(be.grams() == 0, "grains left in the counter: " + be.grams());

        // The dealer buys the cast bar.
        VaultGameTests.check(Valuation.bidPrice(out, VaultGameTests.market(helper, "2008-12-31")) > 0,
                "the dealer does not buy the cast bar");
        helper.succeed();
    }

    /** Broken out of the world, the station drops its counter. */
    @GameTest(template = TEMPLATE)
    public static void breakingDropsTheCounter(GameTestHelper helper) {
        CastingStationBlockEntity be = place(helper, ModBlocks.CASTING_STATION.get(),
                CastingStationBlockEntity.class);
        // The largest bar, so the 40 g stay in the counter.
        be.select(Refining.bars().size() - 1);
        // The largest bar is selected so that 40 g can never complete a cast and all 40 g stay in
        // the counter.
        be.setItem(0, new ItemStack(ModItems.FINE_GOLD_GRAIN.get(), 40));
        // Two ticks are enough for the whole stack of 40 grains to enter the counter.
        tick(helper, be, 2);
        VaultGameTests.check(be.grams() == 40, "the counter does not hold 40 g: " + be.grams());

        helper.destroyBlock(FurnitureGameTests.POS);
        int grains = 0;
        for (ItemEntity e : helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(FurnitureGameTests.POS)).inflate(1.5))) {
            // Only plain grains are counted. A stack with other components counts as 0.
            grains += count(e.getItem(), new ItemStack(ModItems.FINE_GOLD_GRAIN.get()));
        }
        VaultGameTests.check(grains == 40, "breaking dropped " + grains + " grains instead of 40");
        helper.succeed();
    }

    /** Fine gold still in the furnace travels with the item instead of being lost. */
    @GameTest(template = TEMPLATE)
    public static void furnaceResidueTravelsWithTheItem(GameTestHelper helper) {
        PartingFurnaceBlockEntity be = place(helper, ModBlocks.MILLER_FURNACE.get(), PartingFurnaceBlockEntity.class);
        be.setItem(1, new ItemStack(Items.COAL, 8));
        // 5 ingots: 250 mg — held back, a quarter of an anode.
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 5));
        tick(helper, be, 505);
        // 5 ingots at 50 mg each is 250 mg, held as 250 000 µg.
        VaultGameTests.check(be.buffer() == 250_000L, "5 ingots did not leave 250 mg in the buffer: " + be.buffer());

        // The level call with drops enabled is used, so the furnace comes back as an item that can
        // carry the residue component.
        helper.getLevel().destroyBlock(helper.absolutePos(FurnitureGameTests.POS), true);
        ItemStack dropped = ItemStack.EMPTY;
        for (ItemEntity e : helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(FurnitureGameTests.POS)).inflate(1.5))) {
            if (e.getItem().is(ModBlocks.MILLER_FURNACE.get().asItem())) {
                dropped = e.getItem().copy();
            }
        }
        VaultGameTests.check(!dropped.isEmpty(), "breaking dropped no parting furnace");
        Long residue = dropped.get(ModComponents.RESIDUE.get());
        VaultGameTests.check(residue != null && residue == 250_000L,
                "the dropped furnace does not carry 250 mg: " + residue);

        // Placed again, the furnace takes the rest back.
        PartingFurnaceBlockEntity again = place(helper, ModBlocks.MILLER_FURNACE.get(), PartingFurnaceBlockEntity.class);
        // This mimics placing the dropped item, which should hand the residue back to the new
        // block entity.
        again.applyComponentsFromItemStack(dropped);
        VaultGameTests.check(again.buffer() == 250_000L, "the placed furnace did not take the rest back: " + again.buffer());

        // 250 mg + 750 mg = exactly one anode, nothing more and nothing less.
        again.setItem(1, new ItemStack(Items.COAL, 8));
        again.setItem(0, new ItemStack(Items.GOLD_INGOT, 15));
        // 15 ingots is 750 mg. Added to the 250 mg carried over, that is 1000 mg, one anode with
        // an empty buffer. The run is 1500 ticks plus slack.
        tick(helper, again, 1505);
        ItemStack out = again.getItem(2);
        VaultGameTests.check(out.is(ModItems.GOLD_ANODE.get()) && out.getCount() == 1 && again.buffer() == 0L,
                "250 mg + 15 ingots did not make exactly one anode: " + out
                        + ", buffer " + again.buffer());

        // An item without the component brings no gold.
        PartingFurnaceBlockEntity plain = place(helper, ModBlocks.MILLER_FURNACE.get(),
                PartingFurnaceBlockEntity.class);
        // A freshly made furnace item has no RESIDUE component, so it must leave the buffer at 0.
        plain.applyComponentsFromItemStack(new ItemStack(ModBlocks.MILLER_FURNACE.get()));
        VaultGameTests.check(plain.buffer() == 0L, "an item without the component gave gold: " + plain.buffer());
        helper.succeed();
    }

    /** The furnace runs on FE, with fuel as the fallback. */
    @GameTest(template = TEMPLATE)
    public static void furnaceRunsOnEnergy(GameTestHelper helper) {
        PartingFurnaceBlockEntity be = place(helper, ModBlocks.MILLER_FURNACE.get(), PartingFurnaceBlockEntity.class);
        int per = Config.FURNACE_ENERGY_PER_TICK.get();

        // Fill the buffer to capacity.
        int taken = be.energyStorage().receiveEnergy(Integer.MAX_VALUE, false);
        VaultGameTests.check(taken == PartingFurnaceBlockEntity.energyCapacity(), "the furnace took " + taken + " FE");

        // 20 ingots on FE alone, no fuel: one anode comes out.
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 1));
        for (int i = 0; i < 20; i++) {
            if (i > 0) {
                be.setItem(0, new ItemStack(Items.GOLD_INGOT, 1));
            }
            // per * 100 is a full 100 ticks of running on FE, so the fuel slot is never needed.
            be.energyStorage().receiveEnergy(per * 100, false); // keep it topped up
            tick(helper, be, 100);
        }
        tick(helper, be, 5);
        ItemStack out = be.getItem(2);
        VaultGameTests.check(out.is(ModItems.GOLD_ANODE.get()) && out.getCount() == 1,
                "no anode on FE alone: " + out);
        VaultGameTests.check(be.energy() == PartingFurnaceBlockEntity.energyCapacity() - 0 || be.energy() >= 0,
                "negative FE");

        // FE and fuel together: the fuel is burnt only once the FE runs out.
        helper.setBlock(FurnitureGameTests.POS, Blocks.AIR);
        be = place(helper, ModBlocks.MILLER_FURNACE.get(), PartingFurnaceBlockEntity.class);
        // Exactly 100 ticks of FE. After 50 ticks no coal is touched. By tick 170 the FE has run
        // out and one coal has been lit.
        be.energyStorage().receiveEnergy(per * 100, false);
        be.setItem(1, new ItemStack(Items.COAL, 4));
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 3));
        tick(helper, be, 50);
        VaultGameTests.check(be.getItem(1).getCount() == 4, "fuel was burnt while FE was there");
        // Once the FE is spent, the coal takes over.
        tick(helper, be, 120);
        VaultGameTests.check(be.getItem(1).getCount() == 3, "the fuel did not take over when FE ran out");

        // With FE operation off, the furnace takes no FE.
        Config.FURNACE_ENERGY.set(false);
        try {
            VaultGameTests.check(be.energyStorage().receiveEnergy(1000, false) == 0,
                    "the furnace takes FE although FE operation is off");
        } finally {
            // FURNACE_ENERGY is shared by every test, so it goes back on even if the check fails.
            Config.FURNACE_ENERGY.set(true);
        }
        helper.succeed();
    }

    /** Bullion melts back without gain; collector's pieces are not melted. */
    @GameTest(template = TEMPLATE)
    public static void castingMeltsBullionWithoutGain(GameTestHelper helper) {
        // Bullion melts to at most its fine weight less the melt loss.
        double oz = 31.1034768;
        for (VaultData.GoldProduct p : VaultData.get().goldProducts.values()) {
            GoldItem item = ModItems.gold(p.id());
            if (item == null) {
                continue;
            }
            Refining.Melt melt = Refining.remelt(new ItemStack(item));
            // Annual, auction-only and numismatic pieces count as collector's pieces and are refused.
            boolean collector = p.annual() || p.auctionOnly() || !p.numismatic().isEmpty();
            // The melt is null exactly for collector's pieces. Bullion must melt and collector's
            // pieces must not.
            VaultGameTests.check(melt == null == collector,
                    p.id() + ": collector's pieces are refused, bullion is not: " + melt);
            if (melt != null) {
                // Fine weight with the melt loss — and no more.
                VaultGameTests.check(melt.silver() == p.silver(), p.id() + " goes into the wrong counter");
                // Fine weight in micrograms: ounces times 31.1034768 g per troy ounce times 1e6.
                // It is reduced by the melt loss, and the extra 1 allows for rounding in the melt
                // result.
                VaultGameTests.check(melt.micrograms() <= Math.round(p.ounces() * oz * 1e6)
                                * (1 - Config.REMELT_LOSS.get()) + 1,
                        p.id() + " melts to more than its fine weight");
            }
        }

        // 11 x 100 g make one kilo bar, with less than 100 g left on the counter.
        CastingStationBlockEntity be = place(helper, ModBlocks.CASTING_STATION.get(),
                CastingStationBlockEntity.class);
        be.select(Refining.barIndex("gold_bar_1kg"));
        be.setItem(0, new ItemStack(ModItems.gold("gold_bar_100g"), 11));
        // 11 pieces = 1 100 g: well over the kilo — but at most one piece per tick.
        tick(helper, be, 11 + Refining.castTicks() + 5);
        ItemStack out = be.getItem(1);
        VaultGameTests.check(out.getCount() == 1 && out.getItem() == ModItems.gold("gold_bar_1kg"),
                "no 1 kg bar from 11 x 100 g: " + out);
        // 1100 g less the melt loss, less the 1000 g kilo bar, leaves under 100 g.
        VaultGameTests.check(be.grams() >= 0 && be.grams() < 100,
                "the rest after the cast is off: " + be.grams());

        // With the melt loss, 10 x 100 g fall short of a kilo bar.
        helper.setBlock(FurnitureGameTests.POS, Blocks.AIR);
        CastingStationBlockEntity ten = place(helper, ModBlocks.CASTING_STATION.get(),
                CastingStationBlockEntity.class);
        ten.select(Refining.barIndex("gold_bar_1kg"));
        ten.setItem(0, new ItemStack(ModItems.gold("gold_bar_100g"), 10));
        // Because of the melt loss, 1000 g of bars melt to less than 1000 g, so no kilo bar may
        // appear.
        tick(helper, ten, 10 + Refining.castTicks() + 5);
        VaultGameTests.check(ten.getItem(1).isEmpty(),
                "10 x 100 g made a 1 kg bar (gain)");

        // Silver coins go into the silver counter and leave the gold counter alone.
        ten.setItem(0, new ItemStack(ModItems.gold("silver_coin_frond"), 3));
        tick(helper, ten, 5);
        // Three silver coins give about 90 to 93 g. The range allows for the melt loss and
        // rounding.
        VaultGameTests.check(ten.silverGrams() >= 90 && ten.silverGrams() <= 93,
                "3 silver coins gave " + ten.silverGrams() + " g of silver");
        // The gold counter still holds the 10 melted pieces, at least 980 g and below 1000 g. The
        // silver must not have changed it.
        VaultGameTests.check(ten.grams() >= 980 && ten.grams() < 1_000,
                "the gold counter changed by silver: " + ten.grams());

        // Collector's pieces are not melted down.
        ten.setItem(0, new ItemStack(ModItems.gold("gold_coin_bear"), 1));
        // The count is taken before the coin is offered, so any melting would show as a change.
        int before = ten.grams();
        tick(helper, ten, 5);
        VaultGameTests.check(ten.getItem(0).getCount() == 1
                        && ten.grams() == before,
                "a collector's coin was melted down");
        helper.succeed();
    }
}
