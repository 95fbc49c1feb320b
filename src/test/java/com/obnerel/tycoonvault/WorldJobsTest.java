/*
 * Drives the mod's blocks on a server that TestWorld starts once, through its use, ticks and
 * pickUp helpers and the player's gameMode, with no client. Each test builds on its own stone
 * floor at y 64 or its own hall position, so blocks from different tests stay apart. use clears
 * the inventory and puts the given stack in slot 0 before each click, so counts are read from the
 * stack object itself or with held. The later tests check the rules behind those jobs: refused
 * clicks, ownership, and a hall that unforms.
 */
package com.obnerel.tycoonvault;

import static com.obnerel.tycoonvault.TestWorld.level;
import static com.obnerel.tycoonvault.TestWorld.pickUp;
import static com.obnerel.tycoonvault.TestWorld.player;
import static com.obnerel.tycoonvault.TestWorld.ticks;
import static com.obnerel.tycoonvault.TestWorld.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obnerel.tycooncalendar.api.CalendarAPI;
import com.obnerel.tycoonvault.block.BullionStackBlock;
import com.obnerel.tycoonvault.block.CaskBlockEntity;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.refinery.RefineryBlock;
import com.obnerel.tycoonvault.refinery.TankHouse;
import com.obnerel.tycoonvault.refinery.TankHouseBlockEntity;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The world's jobs that no game test drives, through the player's clicks and breaks as the host makes them. */
class WorldJobsTest {
    @BeforeAll
    static void start() {
        // The server and player are made once, for every test in the class.
        TestWorld.start();
    }

    /**
     * Places stone at (x, 64, z) for a test to build on; UPDATE_ALL notifies neighbours and
     * clients.
     */
    private static BlockPos floor(int x, int z) {
        BlockPos at = new BlockPos(x, 64, z);
        level.setBlock(at, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        return at;
    }

    private static int held(Item item) {
        // Counts across the whole inventory, which use cleared before the last click.
        return player.getInventory().countItem(item);
    }

    @Test
    void goldBarLaidOnATopFace() {
        BlockPos floor = floor(4, 4);
        BlockPos pile = floor.above();
        Item kilo = ModItems.gold("gold_bar_1kg");
        ItemStack bars = new ItemStack(kilo, 2);
        // Each click lays one bar from the stack: the first, on the floor's top, starts a pile of
        // 1; the second, on the pile's top, makes 2 and empties the stack.
        use(floor, Direction.UP, bars);
        assertEquals(1, level.getBlockState(pile).getValue(BullionStackBlock.COUNT));
        use(pile, Direction.UP, bars);
        assertEquals(2, level.getBlockState(pile).getValue(BullionStackBlock.COUNT));
        assertTrue(bars.isEmpty());
        // An empty-handed click on the pile's side takes one bar back and lowers the count to 1.
        use(pile, Direction.NORTH, ItemStack.EMPTY);
        assertEquals(1, held(kilo));
        assertEquals(1, level.getBlockState(pile).getValue(BullionStackBlock.COUNT));
    }

    @Test
    void brokenCaskKeepsItsWhisky() {
        BlockPos floor = floor(8, 4);
        BlockPos at = floor.above();
        use(floor, Direction.UP, new ItemStack(ModItems.WHISKY_CASK_ITEM.get()));
        ItemStack spirit = new ItemStack(ModItems.NEW_MAKE_SPIRIT.get(), 20);
        // The cask takes 16 of the 20 units, leaving 4 in the stack.
        use(at, Direction.NORTH, spirit);
        assertEquals(4, spirit.getCount());
        assertTrue(player.gameMode.destroyBlock(at));
        List<ItemStack> drops = pickUp(at);
        assertEquals(1, drops.size());
        // The dropped cask item carries the 16 units in its CASK component, and placing it again
        // gives a block entity with the same cask.
        Contents.Cask cask = drops.get(0).get(ModComponents.CASK.get());
        assertEquals(16, cask.units());
        use(floor, Direction.UP, drops.get(0));
        assertEquals(cask, ((CaskBlockEntity) level.getBlockEntity(at)).cask());
    }

    @Test
    void fermenterTurnsMustIntoWine() {
        BlockPos at = floor(12, 4).above();
        level.setBlock(at, ModBlocks.FERMENTER.get().defaultBlockState(), Block.UPDATE_ALL);
        ItemStack must = new ItemStack(ModItems.GRAPE_MUST.get(), 5);
        use(at, Direction.NORTH, must);
        assertTrue(must.isEmpty());
        // The year is read before time moves on, and the wine's vintage must match it.
        int year = CalendarAPI.today(level).getYear();
        ItemStack bottles = new ItemStack(Items.GLASS_BOTTLE, 2);
        use(at, Direction.NORTH, bottles);
        // Before fourteen days have passed the fermenter takes no bottles.
        assertEquals(2, bottles.getCount());
        // Moving the day time on by 14 days of 24000 ticks lets the next click draw one bottle of
        // wine, which lands in slot 1 because slot 0 holds the bottles.
        level.setDayTime(level.getDayTime() + 14 * 24000L);
        use(at, Direction.NORTH, bottles);
        assertEquals(1, bottles.getCount());
        assertEquals(year, player.getInventory().getItem(1).get(ModComponents.WINE.get()).vintage());
    }

    @Test
    void wineRackOpensBooksAndDrops() {
        BlockPos at = floor(4, 8).above();
        level.setBlock(at, ModBlocks.WINE_RACK.get().defaultBlockState(), Block.UPDATE_ALL);
        use(at, Direction.NORTH, ItemStack.EMPTY);
        assertInstanceOf(ChestMenu.class, player.containerMenu);
        // The chest menu holds the rack's 18 slots and the player's 36.
        assertEquals(18 + 36, player.containerMenu.slots.size());
        player.closeContainer();
        WineRackBlockEntity rack = (WineRackBlockEntity) level.getBlockEntity(at);
        ItemStack wine = new ItemStack(ModItems.WINE_BOTTLE.get());
        wine.set(ModComponents.WINE.get(), new Contents.Wine("aurelac", 2000, 0));
        rack.setItem(0, wine);
        // Putting a bottle in the rack stamps its STORAGE component with the day it was filed.
        int filed = rack.getItem(0).get(ModComponents.STORAGE.get()).lastDay();
        level.setDayTime(level.getDayTime() + 365 * 24000L);
        // After a year of day time, the ticks let the rack book that year into the bottle: lastDay
        // moves on by 365 and points become non-zero.
        ticks(100);
        Contents.Storage booked = rack.getItem(0).get(ModComponents.STORAGE.get());
        assertEquals(filed + 365, booked.lastDay());
        assertNotEquals(0f, booked.points());
        assertTrue(player.gameMode.destroyBlock(at));
        List<ItemStack> drops = pickUp(at);
        // Breaking the rack drops the rack item and the bottle, and the bottle keeps the booked
        // storage.
        assertEquals(2, drops.size());
        assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.WINE_RACK.get())));
        assertTrue(drops.stream().anyMatch(s -> booked.equals(s.get(ModComponents.STORAGE.get()))));
    }

    @Test
    void pressTakesGrapesAndStillNeedsHeat() {
        BlockPos press = floor(8, 8).above();
        level.setBlock(press, ModBlocks.WINE_PRESS.get().defaultBlockState(), Block.UPDATE_ALL);
        ItemStack berries = new ItemStack(Items.SWEET_BERRIES, 3);
        use(press, Direction.NORTH, berries);
        // Three berries are refused; five make one must and use four, leaving one.
        assertEquals(3, berries.getCount());
        berries.setCount(5);
        use(press, Direction.NORTH, berries);
        assertEquals(1, berries.getCount());
        assertEquals(1, held(ModItems.GRAPE_MUST.get()));

        // The still sits two above the floor, so fire can go in the block beneath it, on the
        // stone.
        BlockPos still = floor(12, 8).above(2);
        level.setBlock(still, ModBlocks.STILL.get().defaultBlockState(), Block.UPDATE_ALL);
        ItemStack malt = new ItemStack(ModItems.MALT.get(), 4);
        use(still, Direction.NORTH, malt);
        // Without heat the malt is refused; with fire under the still, the four malt become one
        // spirit.
        assertEquals(4, malt.getCount());
        level.setBlock(still.below(), Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
        use(still, Direction.NORTH, malt);
        assertTrue(malt.isEmpty());
        assertEquals(1, held(ModItems.NEW_MAKE_SPIRIT.get()));
    }

    /** Builds a one-basin hall facing north behind the controller, the controller first; the last part by the player. */
    private static TankHouseBlockEntity hall(BlockPos controller) {
        level.setBlock(controller, ModBlocks.TANK_HOUSE_CONTROLLER.get().defaultBlockState()
                .setValue(RefineryBlock.FACING, Direction.NORTH), Block.UPDATE_ALL);
        TankHouseBlockEntity be = (TankHouseBlockEntity) level.getBlockEntity(controller);
        // Fills a 3 by 3 by 3 block behind the controller: a busbar at the top centre of each
        // depth, the basin at the centre of the middle depth, and casing everywhere else.
        for (int depth = 0; depth < 3; depth++) {
            for (int up = -1; up <= 1; up++) {
                for (int right = -1; right <= 1; right++) {
                    Block part = right == 0 && up == 1 ? ModBlocks.TANK_HOUSE_BUSBAR.get()
                            : right == 0 && up == 0 && depth == 1 ? ModBlocks.TANK_HOUSE_BASIN.get() : ModBlocks.TANK_HOUSE_CASING.get();
                    // Two places are skipped: (0, 0, 0), where the controller stands, and (1, 1,
                    // 2), which the player fills last.
                    if (right == 0 && up == 0 && depth == 0 || right == 1 && up == 1 && depth == 2) {
                        continue;
                    }
                    level.setBlock(TankHouse.at(controller, Direction.NORTH, right, up, depth), part.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        ticks(2);
        // With one place still open, the hall stays unformed after two ticks.
        assertFalse(be.formed());
        // Clicking the top of (1, 0, 2) with a casing places it at (1, 1, 2) and completes the
        // hall; the tick then lets it form.
        use(TankHouse.at(controller, Direction.NORTH, 1, 0, 2), Direction.UP, new ItemStack(ModItems.TANK_HOUSE_CASING.get()));
        ticks(1);
        return be;
    }

    @Test
    void tankHouseFormsWhenFinishedAndRefines() {
        BlockPos controller = new BlockPos(24, 66, 4);
        TankHouseBlockEntity be = hall(controller);
        assertTrue(be.formed() && be.basins() == 1);
        be.setItem(0, new ItemStack(ModItems.GOLD_ANODE.get(), 3));
        // Energy goes in through the controller's energy capability; 100 ticks with 3 anodes give
        // at least two fine gold grains in output slot 1.
        level.getCapability(Capabilities.EnergyStorage.BLOCK, controller, null).receiveEnergy(100_000, false);
        ticks(100);
        assertTrue(be.getItem(1).is(ModItems.FINE_GOLD_GRAIN.get()) && be.getItem(1).getCount() >= 2);
    }

    // ---- the rules those jobs rest on ----

    @Test
    void refusedClicksLeaveTheHandAsItWas() {
        BlockPos floor = floor(16, 4);
        ItemStack bar = new ItemStack(ModItems.gold("gold_bar_1kg"));
        // A bar is refused on a side face, and also on the top face while the player stands in the
        // space above, where it would go; the player is moved away afterwards.
        use(floor, Direction.EAST, bar);
        player.setPos(16.5, 65, 4.5);
        use(floor, Direction.UP, bar);
        player.setPos(0.5, 0, 0.5);
        assertEquals(1, bar.getCount());
        assertTrue(level.getBlockState(floor.above()).isAir() && level.getBlockState(floor.east()).isAir());

        BlockPos cask = floor(16, 8).above();
        level.setBlock(cask, ModBlocks.WHISKY_CASK.get().defaultBlockState(), Block.UPDATE_ALL);
        // The cask is filled to 16 first, so the extra spirit and the empty bottle are both
        // refused and left as they were.
        use(cask, Direction.NORTH, new ItemStack(ModItems.NEW_MAKE_SPIRIT.get(), 16));
        ItemStack more = new ItemStack(ModItems.NEW_MAKE_SPIRIT.get(), 3);
        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
        use(cask, Direction.NORTH, more);
        use(cask, Direction.NORTH, bottle);
        assertEquals(3, more.getCount());
        assertEquals(1, bottle.getCount());
    }

    @Test
    void onlyOwnersAndOperatorsBreakFurniture() {
        BlockPos at = floor(20, 8).above();
        level.setBlock(at, ModBlocks.WATCH_DISPLAY.get().defaultBlockState(), Block.UPDATE_ALL);
        ServerPlayer owner = new ServerPlayer(TestWorld.server, level, new GameProfile(UUID.randomUUID(), "owner"));
        // setPlacedBy records another player as the owner, so the test player is refused the break
        // and the watch stays on display.
        ModBlocks.WATCH_DISPLAY.get().setPlacedBy(level, at, level.getBlockState(at), owner, ItemStack.EMPTY);
        FurnitureBlockEntity display = (FurnitureBlockEntity) level.getBlockEntity(at);
        ItemStack watch = new ItemStack(ModItems.WATCHES.values().iterator().next().get());
        assertTrue(display.put(watch.copy()));
        assertFalse(player.gameMode.destroyBlock(at));
        assertEquals(1, display.goods().size());
        // Once an operator, the same player may break the display, and the drops hold the watch
        // with its components and the display item.
        TestWorld.server.getPlayerList().op(player.getGameProfile());
        assertTrue(player.gameMode.destroyBlock(at));
        List<ItemStack> drops = pickUp(at);
        assertTrue(drops.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, watch)));
        assertTrue(drops.stream().anyMatch(s -> s.is(ModItems.WATCH_DISPLAY.get())));
    }

    @Test
    void aBrokenPartUnformsTheHall() {
        BlockPos controller = new BlockPos(24, 66, 16);
        TankHouseBlockEntity be = hall(controller);
        assertTrue(be.formed());
        // Breaking one side casing of the formed hall unforms the controller after a tick and
        // clears FORMED on the part the player placed.
        BlockPos casing = TankHouse.at(controller, Direction.NORTH, -1, 0, 1);
        assertTrue(player.gameMode.destroyBlock(casing));
        ticks(1);
        assertFalse(be.formed());
        assertFalse(level.getBlockState(TankHouse.at(controller, Direction.NORTH, 1, 1, 2)).getValue(TankHouse.FORMED));
    }
}
