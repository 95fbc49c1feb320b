package com.obnerel.tycoonvault.gametest;

import com.obnerel.tycoonvault.block.BullionKind;
import com.obnerel.tycoonvault.block.BullionStackBlock;
import com.obnerel.tycoonvault.block.BullionStackBlockEntity;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Bullion piles: one bar lies down to start a pile, more bars of the same kind go on top, and the top
 * bar can be taken back. Eight 400oz bars fit on one spot. NeoForge gametests.
 */
@GameTestHolder("tycoonvault")
@PrefixGameTestTemplate(false)
public final class BullionGameTests {
    private BullionGameTests() {}

    static final String TEMPLATE = "empty";
    /** A bullion pile sits on a floor, so the tests put a floor here and work the space above. */
    static final BlockPos FLOOR = new BlockPos(2, 1, 2);
    static final BlockPos POS = FLOOR.above();

    static ItemStack bar(String id, int amount) {
        return new ItemStack(ModItems.gold(id), amount);
    }

    static BullionStackBlockEntity pile(GameTestHelper helper) {
        // The cast holds only after a pile has been started at POS.
        return (BullionStackBlockEntity) helper.getBlockEntity(POS);
    }

    /**
     * A bar is laid down first, and more bars of the same kind follow on top - eight of them on a 400oz
     * pile. A ninth goes nowhere, and so does a bar of another kind.
     */
    @GameTest(template = TEMPLATE)
    public static void layAndStack(GameTestHelper helper) {
        Level level = helper.getLevel();
        // helper.setBlock and helper.getBlockEntity take positions relative to the test structure,
        // while the BullionStackBlock calls take world positions, so both forms are kept.
        BlockPos pos = helper.absolutePos(POS);
        helper.setBlock(FLOOR, Blocks.STONE);
        ItemStack hand = bar("gold_bar_400oz", 1);

        VaultGameTests.check(BullionKind.of(hand) == BullionKind.GOLD_400OZ,
                "the 400 oz bar is not a kind that can be laid down");
        VaultGameTests.check(BullionKind.of(bar("gold_bar_1kg", 1)) == BullionKind.GOLD_1KG,
                "the 1 kg bar is not a kind that can be laid down");
        // BullionKind.of gives null for an item that cannot be laid down.
        VaultGameTests.check(BullionKind.of(bar("gold_coin", 1)) == null, "a coin is no bar to lay down");

        VaultGameTests.check(BullionStackBlock.start(level, pos, hand, Direction.NORTH), "the first bar did not lie down");
        BlockState state = level.getBlockState(pos);
        VaultGameTests.check(state.is(ModBlocks.BULLION_STACK.get()), "no pile at the place");
        VaultGameTests.check(state.getValue(BullionStackBlock.COUNT) == 1 && pile(helper).count() == 1,
                "the pile does not hold one bar");

        // Starts at 2 because start already laid bar 1. The 400oz capacity is 8, the total checked
        // after the loop.
        for (int i = 2; i <= BullionKind.GOLD_400OZ.capacity(); i++) {
            VaultGameTests.check(BullionStackBlock.add(level, pos, hand), "bar " + i + " did not go on top");
            VaultGameTests.check(level.getBlockState(pos).getValue(BullionStackBlock.COUNT) == i,
                    "count is not " + i);
        }
        // A full pile refuses a bar of its own kind, and any pile refuses a bar of another kind.
        // Neither call may change the count.
        VaultGameTests.check(!BullionStackBlock.add(level, pos, hand), "a ninth 400 oz bar went onto a full pile");
        VaultGameTests.check(!BullionStackBlock.add(level, pos, bar("gold_bar_1kg", 1)),
                "a 1 kg bar went onto a 400 oz pile");
        VaultGameTests.check(pile(helper).count() == 8, "the pile does not hold 8 bars");

        // A full pile has a collision shape that reaches above half a block.
        VaultGameTests.check(!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty(), "the pile has no shape");
        // Only a full pile is checked against the half-block height.
        VaultGameTests.check(level.getBlockState(pos).getShape(level, pos).bounds().maxY > 0.5,
                "eight 400 oz bars are not higher than half a block");
        helper.succeed();
    }

    /**
     * The top bar comes back first, and the pile goes away once the last bar is taken.
     * Taking from a block that holds nothing gives nothing. A named bar keeps its name on the way back.
     */
    @GameTest(template = TEMPLATE)
    public static void takeBack(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos pos = helper.absolutePos(POS);
        helper.setBlock(FLOOR, Blocks.STONE);
        ItemStack named = bar("gold_bar_1kg", 1);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Grandma's bar"));

        VaultGameTests.check(BullionStackBlock.start(level, pos, bar("gold_bar_1kg", 1), Direction.EAST),
                "the first bar did not lie down");
        VaultGameTests.check(BullionStackBlock.add(level, pos, bar("gold_bar_1kg", 1)), "the second bar did not lie down");
        VaultGameTests.check(BullionStackBlock.add(level, pos, named), "the named bar did not lie down");
        // Laying a bar must not shrink the stack passed in. The test expects the caller to handle
        // its own hand.
        VaultGameTests.check(named.getCount() == 1, "the caller's stack was changed by the block");

        // The named bar went on last, so it is the one take must return, still carrying its custom
        // name.
        ItemStack top = BullionStackBlock.take(level, pos);
        VaultGameTests.check(top.is(ModItems.gold("gold_bar_1kg")) && top.getCount() == 1,
                "the top bar is not a 1 kg bar");
        VaultGameTests.check(top.has(DataComponents.CUSTOM_NAME), "the top bar lost its name");

        VaultGameTests.check(level.getBlockState(pos).getValue(BullionStackBlock.COUNT) == 2, "two bars should be left");
        VaultGameTests.check(!BullionStackBlock.take(level, pos).isEmpty(), "the second bar did not come back");
        VaultGameTests.check(!BullionStackBlock.take(level, pos).isEmpty(), "the last bar did not come back");
        // Taking the last bar removes the block itself, not just its count.
        VaultGameTests.check(level.getBlockState(pos).isAir(), "the empty pile did not go away");
        // The spot is air now, so take must return an empty stack rather than fail.
        VaultGameTests.check(BullionStackBlock.take(level, pos).isEmpty(), "taking from nothing gave a bar");
        helper.succeed();
    }

    /** The pile survives a save and load - its count, its bars and their names. */
    @GameTest(template = TEMPLATE)
    public static void saveAndLoad(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos pos = helper.absolutePos(POS);
        helper.setBlock(FLOOR, Blocks.STONE);
        ItemStack named = bar("silver_bar_1kg", 1);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Silver"));

        VaultGameTests.check(BullionStackBlock.start(level, pos, bar("silver_bar_1kg", 1), Direction.SOUTH),
                "the first bar did not lie down");
        VaultGameTests.check(BullionStackBlock.add(level, pos, named), "the second bar did not lie down");

        // The copy is a fresh block entity that is never placed in the level. Only the saved tag
        // carries the bars across, not any state the original holds in memory.
        CompoundTag saved = pile(helper).saveWithoutMetadata(level.registryAccess());
        BullionStackBlockEntity copy = new BullionStackBlockEntity(pos, level.getBlockState(pos));
        copy.loadWithComponents(saved, level.registryAccess());

        VaultGameTests.check(copy.count() == 2, "the loaded pile does not hold two bars");
        VaultGameTests.check(copy.top().has(DataComponents.CUSTOM_NAME), "the loaded top bar lost its name");
        VaultGameTests.check(copy.top().is(ModItems.gold("silver_bar_1kg")), "the loaded bar is not silver");
        helper.succeed();
    }

    /** Breaking a pile drops every bar that was on it - exactly as many as the counter claims. */
    @GameTest(template = TEMPLATE)
    public static void breakDropsExactly(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos pos = helper.absolutePos(POS);
        helper.setBlock(FLOOR, Blocks.STONE);

        VaultGameTests.check(BullionStackBlock.start(level, pos, bar("gold_bar_400oz", 1), Direction.WEST),
                "the first bar did not lie down");
        // Four adds on top of the started bar. Their results are not checked here; the drop count
        // below covers them.
        for (int i = 1; i < 5; i++) {
            BullionStackBlock.add(level, pos, bar("gold_bar_400oz", 1));
        }
        VaultGameTests.check(!BullionStackBlock.take(level, pos).isEmpty(), "one bar did not come back before breaking");

        // Five bars went on (one start plus four adds) and one was taken back, so the break must
        // drop exactly 4. destroyBlock takes the relative POS, not the absolute pos.
        helper.destroyBlock(POS);
        // The 1.5-block margin catches bar entities that scatter a little from the block when they
        // drop.
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.5));
        int bars = 0;
        for (ItemEntity e : drops) {
            VaultGameTests.check(e.getItem().is(ModItems.gold("gold_bar_400oz")),
                    "something else than a 400 oz bar dropped");
            bars += e.getItem().getCount();
        }
        VaultGameTests.check(bars == 4, "breaking dropped " + bars + " bars instead of 4");
        VaultGameTests.check(level.getBlockState(pos).isAir(), "the broken pile is still there");
        helper.succeed();
    }

    /** A bullion pile never starts in the air; it starts on solid ground, and also on top of another pile. */
    @GameTest(template = TEMPLATE)
    public static void needsGround(GameTestHelper helper) {
        Level level = helper.getLevel();
        BlockPos pos = helper.absolutePos(POS);
        // The template is empty and FLOOR has not been set yet, so the space below pos is air.
        VaultGameTests.check(!BullionStackBlock.canStart(level, pos), "a pile may start in the air");
        VaultGameTests.check(!BullionStackBlock.start(level, pos, bar("gold_bar_1kg", 1), Direction.NORTH),
                "a bar lay down in the air");
        VaultGameTests.check(level.getBlockState(pos).isAir(), "something was set in the air");

        helper.setBlock(FLOOR, Blocks.STONE);
        VaultGameTests.check(BullionStackBlock.canStart(level, pos), "a pile may not start on stone");
        VaultGameTests.check(BullionStackBlock.start(level, pos, bar("gold_bar_1kg", 1), Direction.NORTH),
                "no pile on stone");
        // pos.above() sits on the pile just started, so a pile must count as ground for another
        // pile.
        VaultGameTests.check(BullionStackBlock.canStart(level, pos.above()),
                "a pile may not start on another pile");
        helper.succeed();
    }
}
