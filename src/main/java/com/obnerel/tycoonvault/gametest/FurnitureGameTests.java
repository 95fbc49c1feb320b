/*
 * Game tests that place the mod's watch display, watch box, bottle shelf and wine rack in an empty
 * template and drive them the way a player, a hopper and the Tycoon Retail adapters would. Small
 * fixtures build the stacks, owned blocks, players and clicks. Each furniture test fills and
 * empties its block, then runs the shared checks for permissions, saving and loading, and dropping
 * on break. Hopper checks and the final break run in a callback scheduled 20 or 105 ticks later,
 * so the hoppers have ticked first. The adapter checks sit in nested classes that are only reached
 * when Tycoon Retail is loaded and reflection finds the needed nested type.
 */
package com.obnerel.tycoonvault.gametest;

import com.mojang.authlib.GameProfile;
import com.obnerel.tycoonretail.api.RetailAPI;
import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.TycoonVault;
import com.obnerel.tycoonvault.block.BlockUtil;
import com.obnerel.tycoonvault.block.Furniture;
import com.obnerel.tycoonvault.block.FurnitureBlock;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;
import com.obnerel.tycoonvault.block.FurnitureMenu;
import com.obnerel.tycoonvault.block.Stored;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.compat.RetailBridge;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Cellar;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the furniture: the watch display, the watch box and the bottle shelf, their use as sales places and
 * stock room storage, and the Tycoon Retail adapters where that mod is loaded.
 */
@GameTestHolder("tycoonvault")
@PrefixGameTestTemplate(false)
public final class FurnitureGameTests {
    /**
     * Template every test here runs in; with prefixing turned off on the class, the name is used
     * exactly as written.
     */
    static final String TEMPLATE = "empty";
    /**
     * Relative position of the block under test. place, click, ownerOnly, savesAndLoads and
     * breaksAndDrops all act on it, hoppers go directly above and below, and extra blocks go east,
     * west or south.
     */
    static final BlockPos POS = new BlockPos(2, 2, 2);

    /**
     * Holds only static tests and helpers, so no instances are made.
     */
    private FurnitureGameTests() {
    }

    // ------------------------------------------------------------------------------------------------ fixtures

    /** The n-th registered watch, wrapping around. */
    static ItemStack watch(int n) {
        // A new list of fresh stacks is built on each call, so callers may change or split the
        // result without touching any other watch.
        List<ItemStack> all = new ArrayList<>();
        ModItems.WATCHES.values().forEach(w -> all.add(new ItemStack(w.get())));
        // The index wraps with modulo: with eight registered watches, watch(9) equals watch(1).
        // Checks such as taking watch 5 after only watches 0 and 1 were put expect indexes below
        // the count to give different watches. A registry with no watches makes this throw
        // ArithmeticException.
        return all.get(n % all.size());
    }

    /** A whisky bottle, which the display does not take. */
    static ItemStack whisky() {
        // Each call returns a new one-piece stack, and every call sets the same component, so two
        // calls compare equal under isSameItemSameComponents.
        ItemStack s = new ItemStack(ModItems.WHISKY_BOTTLE.get());
        s.set(ModComponents.WHISKY.get(), new Contents.Whisky("glen_corran", 18, VaultGameTests.day("2012-01-01")));
        return s;
    }

    /** Places the block as the player would and checks that it belongs to him. */
    static FurnitureBlockEntity place(GameTestHelper helper, Block block, Player owner) {
        // setBlock alone leaves the block without an owner, as the shelf in salesPlaces shows.
        // This line only puts the block in place.
        helper.setBlock(POS, block);
        // setPlacedBy works in world coordinates, while the helper methods take positions relative
        // to the template.
        BlockPos abs = helper.absolutePos(POS);
        BlockState state = helper.getLevel().getBlockState(abs);
        // Runs the block's placement hook with the owner as placer. That hook is where the owner
        // gets recorded, and the check below confirms it.
        block.setPlacedBy(helper.getLevel(), abs, state, owner, new ItemStack(block));
        FurnitureBlockEntity be = (FurnitureBlockEntity) helper.getBlockEntity(POS);
        VaultGameTests.check(owner.getUUID().equals(be.owner()), "the block does not belong to who set it");
        return be;
    }

    /** A player with permission level 2, not in creative mode. */
    static Player operator(GameTestHelper helper) {
        // The random UUID never matches an owner, so this player can only get in through
        // permission. Spectator and creative are pinned to false so that only the permission level
        // sets it apart from the mock players.
        return new Player(helper.getLevel(), BlockPos.ZERO, 0f,
                new GameProfile(UUID.randomUUID(), "test-operator")) {
            @Override
            public boolean isSpectator() {
                return false;
            }

            @Override
            public boolean isCreative() {
                return false;
            }

            @Override
            protected int getPermissionLevel() {
                // ownerOnly expects mayUse to admit this player even though he neither owns the
                // block nor is in creative mode.
                return 2;
            }
        };
    }

    /** One click on the block with only the stack in hand; returns what is left in hand. */
    static ItemStack click(GameTestHelper helper, Player player, ItemStack stack) {
        // Empties the inventory and selects slot 0, so the given stack is the main-hand item and
        // nothing else can be picked up in its place.
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, stack);
        // Simulates a use of the block at POS. The stack passed in may be shrunk in place, and the
        // return value shows what the block left: empty if it took a single piece, unchanged if it
        // refused.
        helper.useBlock(POS, player);
        return player.getMainHandItem();
    }

    /** Who may use it, who may break it, and what its menu accepts. */
    static void ownerOnly(GameTestHelper helper, FurnitureBlockEntity be, Player owner, Player stranger) {
        BlockPos abs = helper.absolutePos(POS);
        BlockState state = be.getBlockState();

        // The owner and the permission-2 operator may use it, but a stranger may not.
        VaultGameTests.check(be.mayUse(owner) && !be.mayUse(stranger) && be.mayUse(operator(helper)),
                "who may use it is wrong");
        VaultGameTests.check(FurnitureBlock.mayBreak(helper.getLevel(), abs, owner)
                && !FurnitureBlock.mayBreak(helper.getLevel(), abs, stranger), "who may break it is wrong");
        // Progress of zero means the stranger can never finish mining it. The owner needs progress
        // above zero.
        VaultGameTests.check(state.getDestroyProgress(owner, helper.getLevel(), abs) > 0,
                "the owner makes no progress breaking it");
        VaultGameTests.check(state.getDestroyProgress(stranger, helper.getLevel(), abs) == 0,
                "a stranger makes progress breaking it");
        // Posting the break event returns the event, so its cancel flag shows whether a listener
        // stopped the stranger's break. The owner's break must go through uncancelled.
        VaultGameTests.check(NeoForge.EVENT_BUS
                        .post(new BlockEvent.BreakEvent(helper.getLevel(), abs, state, stranger))
                        .isCanceled(),
                "a stranger's break is not cancelled");
        VaultGameTests.check(!NeoForge.EVENT_BUS
                        .post(new BlockEvent.BreakEvent(helper.getLevel(), abs, state, owner))
                        .isCanceled(),
                "the owner's break is cancelled");
        VaultGameTests.check(!be.stillValid(stranger), "a stranger keeps the menu open");

        // Container id 1 is arbitrary here. The menu holds the block's places plus 36 player slots
        // (27 inventory and 9 hotbar), so a watch display with 6 places gives 42.
        FurnitureMenu menu = new FurnitureMenu(1, owner.getInventory(), be, be.kind());
        VaultGameTests.check(menu.slots.size() == be.kind().size() + 36, "menu slots: " + menu.slots.size());
        // Slot 0 is one of the block's own places: it must refuse a plain stick and hold at most
        // one piece.
        VaultGameTests.check(!menu.getSlot(0).mayPlace(new ItemStack(Items.STICK))
                        && menu.getSlot(0).getMaxStackSize() == 1,
                "a menu place takes a stick or a stack");
        // Closes the menu for the owner, as the game does when the screen shuts.
        menu.removed(owner);
    }

    /** Owner and contents survive saving and loading and go out in the update tag. */
    static void savesAndLoads(GameTestHelper helper, FurnitureBlockEntity be) {
        RegistryAccess registries = helper.getLevel().registryAccess();
        // saveWithFullMetadata writes the id and position along with the data, which loadStatic
        // needs to build the right block entity type again.
        CompoundTag tag = be.saveWithFullMetadata(registries);
        VaultGameTests.check(tag.hasUUID("Owner") && tag.contains("Items"),
                "NBT without Owner or Items: " + tag.getAllKeys());
        BlockEntity loaded = BlockEntity.loadStatic(helper.absolutePos(POS), be.getBlockState(), tag, registries);
        VaultGameTests.check(loaded instanceof FurnitureBlockEntity, "did not load");
        FurnitureBlockEntity back = (FurnitureBlockEntity) loaded;
        VaultGameTests.check(be.owner().equals(back.owner()), "owner lost");
        // ItemStack.matches compares count as well as components, so a slot that loses or gains a
        // piece fails here, and so does one that loses a component.
        for (int i = 0; i < be.getContainerSize(); i++) {
            VaultGameTests.check(ItemStack.matches(be.getItem(i), back.getItem(i)),
                    "place " + i + " changed: " + back.getItem(i));
        }
        // The update tag is what a client receives, so the owner and the contents must be in it as
        // well as in the save.
        CompoundTag sync = be.getUpdateTag(registries);
        VaultGameTests.check(sync.hasUUID("Owner") && sync.contains("Items"), "the client does not get owner and contents");
    }

    /** Sets a hopper at the position holding the given stack. */
    static HopperBlockEntity hopper(GameTestHelper helper, BlockPos pos, ItemStack content) {
        helper.setBlock(pos, Blocks.HOPPER);
        HopperBlockEntity hopper = (HopperBlockEntity) helper.getBlockEntity(pos);
        // Only the first hopper slot is filled, and the callers read back only that slot.
        hopper.setItem(0, content);
        return hopper;
    }

    /** Breaking it drops what is in it and nothing else. */
    static void breaksAndDrops(GameTestHelper helper, FurnitureBlockEntity be) {
        // The test treats each entry of goods() as one piece, so pieces is compared with the list
        // size below.
        List<ItemStack> expected = be.goods();
        VaultGameTests.check(!expected.isEmpty(), "nothing inside to drop");
        // Empty and remove the hoppers around it before breaking it.
        for (BlockPos p : new BlockPos[]{POS.above(), POS.below()}) {
            // Hoppers are emptied before they become air, so replacing them scatters none of their
            // items into the area where drops are counted.
            if (helper.getBlockEntity(p) instanceof HopperBlockEntity h) h.clearContent();
            helper.setBlock(p, Blocks.AIR);
        }
        helper.destroyBlock(POS);
        // A box 1.5 blocks beyond the broken block's cell, wide enough to catch items that scatter
        // slightly when dropped.
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class,
                new AABB(helper.absolutePos(POS)).inflate(1.5));
        List<ItemStack> left = new ArrayList<>(expected);
        int pieces = 0;
        for (ItemEntity e : drops) {
            pieces += e.getItem().getCount();
            // Each dropped piece must remove one matching entry from the expected list. With
            // expected [A, B, B], one entity of B times 2 and one of A times 1 leave the list
            // empty with pieces 3. A third B would find nothing and fail.
            for (int n = 0; n < e.getItem().getCount(); n++) {
                boolean found = false;
                for (int i = 0; i < left.size() && !found; i++) {
                    if (ItemStack.isSameItemSameComponents(left.get(i), e.getItem())) {
                        left.remove(i);
                        found = true;
                    }
                }
                VaultGameTests.check(found, "a drop that was not inside: " + e.getItem());
            }
            // Discarded at once so that later checks in the same level never count these entities
            // again.
            e.discard();
        }
        VaultGameTests.check(left.isEmpty() && pieces == expected.size(),
                "dropped " + pieces + " of " + expected.size() + " pieces");
    }

    // ------------------------------------------------------------------------------------------------ display

    @GameTest(template = TEMPLATE)
    public static void watchDisplay(GameTestHelper helper) {
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
        // Every watch-display test starts from a block with six empty places owned by the mock
        // player.
        FurnitureBlockEntity display = place(helper, ModBlocks.WATCH_DISPLAY.get(), owner);
        VaultGameTests.check(display.getContainerSize() == 6 && display.kind() == Furniture.WATCH_DISPLAY,
                "not 6 places");

        // Locked: a stranger's watch does not go in.
        VaultGameTests.check(click(helper, stranger, watch(0)).getCount() == 1 && display.free() == 6,
                "a stranger put a watch in");
        VaultGameTests.check(click(helper, owner, watch(0)).isEmpty() && display.free() == 5,
                "the owner's watch did not go in");
        // A click fills the first free place, which is place 0 on an empty display.
        VaultGameTests.check(ItemStack.isSameItemSameComponents(display.getItem(0), watch(0)),
                "the watch is not on the first place");
        VaultGameTests.check(click(helper, owner, whisky()).getCount() == 1 && display.free() == 5,
                "the display took a bottle");

        // Watches only, six of them; a seventh stays in hand.
        VaultGameTests.check(!display.canPlaceItem(1, whisky())
                        && !display.canPlaceItem(1, new ItemStack(ModItems.GOLD.get(0).get()))
                        && display.canPlaceItem(1, watch(1)),
                "wrong goods for the display");
        // Watches 1 to 5 fill the five places left after watch 0, so free drops to 0 and the
        // seventh click must leave watch 6 in hand.
        for (int i = 1; i < 6; i++) {
            VaultGameTests.check(click(helper, owner, watch(i)).isEmpty(), "watch " + i + " did not go in");
        }
        VaultGameTests.check(display.free() == 0 && click(helper, owner, watch(6)).getCount() == 1,
                "a seventh watch went in");

        // Take - exactly one piece each time.
        VaultGameTests.check(ItemStack.isSameItemSameComponents(display.take(watch(3)), watch(3)) && display.free() == 1,
                "taking watch 3 failed");
        // Only one watch 3 was put in, so a second take finds nothing and free stays at 1.
        VaultGameTests.check(display.take(watch(3)).isEmpty() && display.free() == 1, "watch 3 came out twice");

        // The shared checks run with one place free, so saving and loading also cover a gap among
        // the places.
        ownerOnly(helper, display, owner, stranger);
        savesAndLoads(helper, display);

        // Hoppers neither fill nor empty the display, and breaking it drops what is in it.
        HopperBlockEntity above = hopper(helper, POS.above(), watch(7));
        HopperBlockEntity below = hopper(helper, POS.below(), ItemStack.EMPTY);
        // addItem returns what it could not insert. A count of 1 means the display refused the
        // whole watch when it was offered from above.
        VaultGameTests.check(HopperBlockEntity.addItem(null, display, watch(8), Direction.UP).getCount() == 1,
                "a hopper could put a watch in");
        // Twenty ticks give both hoppers time to try a transfer. Afterwards the display must still
        // have one place free and hold 5 watches, and the upper hopper must still hold its watch.
        helper.runAfterDelay(20, () -> {
            VaultGameTests.check(above.getItem(0).getCount() == 1 && display.free() == 1,
                    "the hopper above filled the display");
            VaultGameTests.check(below.isEmpty() && display.goods().size() == 5,
                    "the hopper below emptied the display");
            breaksAndDrops(helper, display);
            helper.succeed();
        });
    }

    // ------------------------------------------------------------------------------------------------ watch box

    @GameTest(template = TEMPLATE)
    public static void watchBox(GameTestHelper helper) {
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
        FurnitureBlockEntity box = place(helper, ModBlocks.WATCH_BOX.get(), owner);
        // The box has 27 places and, unlike the display, is meant to be filled through its menu or
        // by put.
        VaultGameTests.check(box.getContainerSize() == 27 && box.kind() == Furniture.WATCH_BOX, "not 27 places");

        // A click does not put a watch into the box; it is filled through the menu.
        VaultGameTests.check(click(helper, owner, watch(0)).getCount() == 1 && box.free() == 27,
                "a click put a watch into the box (menu only)");

        // 26 distinct watches fill all places but the last; which watch each index gives comes
        // from the wrapping helper.
        for (int i = 0; i < 26; i++) {
            VaultGameTests.check(box.put(watch(i)), "watch " + i + " did not go in");
        }
        // A full put of whisky or a stick fails, and place 26, the one still free, also refuses
        // whisky through canPlaceItem.
        VaultGameTests.check(!box.put(whisky()) && !box.put(new ItemStack(Items.STICK))
                        && !box.canPlaceItem(26, whisky()),
                "the box took other goods");
        VaultGameTests.check(box.free() == 1, "free places: " + box.free());
        // Taking watch 4 frees a second place, which the hopper step below relies on.
        VaultGameTests.check(ItemStack.isSameItemSameComponents(box.take(watch(4)), watch(4)) && box.free() == 2,
                "taking a watch failed");

        ownerOnly(helper, box, owner, stranger);
        savesAndLoads(helper, box);

        // A hopper from above fills it with watches but not with a stick, the one below takes nothing out, and
        // breaking it drops what is in it.
        VaultGameTests.check(HopperBlockEntity.addItem(null, box, new ItemStack(Items.STICK), Direction.UP).getCount() == 1,
                "a hopper put a stick in");
        HopperBlockEntity above = hopper(helper, POS.above(), watch(9));
        HopperBlockEntity below = hopper(helper, POS.below(), ItemStack.EMPTY);
        helper.runAfterDelay(20, () -> {
            // After 20 ticks the upper hopper has moved watch 9 in, so free goes from 2 to 1 and
            // goods from 25 to 26.
            VaultGameTests.check(above.isEmpty() && box.free() == 1,
                    "the hopper above did not fill the box: free " + box.free());
            VaultGameTests.check(below.isEmpty() && box.goods().size() == 26, "the hopper below emptied the box");
            // The first put fills the last place; the second must fail because nothing is free.
            VaultGameTests.check(box.put(watch(2)) && !box.put(watch(2)) && box.free() == 0,
                    "the full box took another watch");
            breaksAndDrops(helper, box);
            helper.succeed();
        });
    }

    // ------------------------------------------------------------------------------------------------ bottle shelf

    @GameTest(template = TEMPLATE, timeoutTicks = 200)
    public static void bottleShelf(GameTestHelper helper) {
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        Player stranger = helper.makeMockPlayer(GameType.SURVIVAL);
        FurnitureBlockEntity shelf = place(helper, ModBlocks.BOTTLE_SHELF.get(), owner);
        VaultGameTests.check(shelf.getContainerSize() == 8 && shelf.kind() == Furniture.BOTTLE_SHELF, "not 8 places");

        // A bottle brought as a stack goes on the shelf one at a time - the rest stays in hand - and keeps its
        // components.
        ItemStack bottle = VaultGameTests.wine("aurelac", 2000, VaultGameTests.day("2010-01-01"), 0.1f);
        // An untouched copy of the bottle, kept to compare against the one on the shelf after time
        // has passed.
        ItemStack loose = bottle.copy();
        VaultGameTests.check(click(helper, stranger, bottle.copyWithCount(3)).getCount() == 3 && shelf.free() == 8,
                "a stranger put a bottle in");
        // From a stack of three, exactly one goes on the shelf and two stay in hand.
        VaultGameTests.check(click(helper, owner, bottle.copyWithCount(3)).getCount() == 2 && shelf.free() == 7,
                "not exactly one bottle per click");
        VaultGameTests.check(shelf.getItem(0).getCount() == 1
                        && ItemStack.isSameItemSameComponents(shelf.getItem(0), bottle),
                "the bottle changed going in");
        // Whisky bottles are accepted as well as wine, so this takes the second place.
        VaultGameTests.check(click(helper, owner, whisky()).isEmpty() && shelf.free() == 6, "whisky did not go in");

        // Not what a shelf is for: no case, no cask, no watch, and never two bottles on one place.
        ItemStack wineCase = new ItemStack(ModItems.WINE_CASE.get());
        wineCase.set(ModComponents.WINE.get(), new Contents.Wine("aurelac", 2000, 0));
        ItemStack cask = new ItemStack(ModItems.WHISKY_CASK_ITEM.get());
        // Both clicks must give their item back, so free stays at 6.
        VaultGameTests.check(click(helper, owner, wineCase).getCount() == 1
                        && click(helper, owner, watch(0)).getCount() == 1 && shelf.free() == 6,
                "the shelf took a case or a watch");
        VaultGameTests.check(!shelf.canPlaceItem(2, wineCase) && !shelf.canPlaceItem(2, cask)
                        && !shelf.put(cask) && shelf.canPlaceItem(2, whisky()),
                "wrong goods for the shelf");
        // A stack of two is refused whole rather than split, so put takes exactly one piece or
        // nothing.
        VaultGameTests.check(!shelf.put(bottle.copyWithCount(2)) && shelf.free() == 6, "two bottles on one place");

        // The shared checks run with two bottles on the shelf, one wine and one whisky.
        ownerOnly(helper, shelf, owner, stranger);
        savesAndLoads(helper, shelf);

        // Hoppers neither fill nor empty the shelf, and the bottle on it keeps its loose condition.
        HopperBlockEntity above = hopper(helper, POS.above(), whisky());
        HopperBlockEntity below = hopper(helper, POS.below(), ItemStack.EMPTY);
        helper.runAfterDelay(105, () -> {
            // The upper hopper still holds its whisky, the lower one is empty, and the shelf still
            // has exactly its two bottles.
            VaultGameTests.check(above.getItem(0).getCount() == 1 && below.isEmpty() && shelf.goods().size() == 2,
                    "a hopper reached the shelf");
            ItemStack onShelf = shelf.getItem(0);
            // The bottle on the shelf must still equal the loose copy, with no storage component
            // added while it stood there.
            VaultGameTests.check(ItemStack.isSameItemSameComponents(onShelf, loose),
                    "the shelf booked storage: " + onShelf.get(ModComponents.STORAGE.get()));
            Market now = Market.of(helper.getLevel().getServer());
            Market m2020 = VaultGameTests.market(helper, "2020-01-01");
            // Value is compared under the current market and a market for a fixed date, so both
            // must match the loose bottle.
            VaultGameTests.check(Valuation.value(onShelf, now) == Valuation.value(loose, now)
                            && Valuation.value(onShelf, m2020) == Valuation.value(loose, m2020),
                    "on the shelf it is worth something else than loose");

            // Against the plain wine price the bottle on the shelf is valued at the loose rate.
            double factor = Valuation.dollars(onShelf, m2020) / Valuation.wineDollars(
                    new Contents.Wine("aurelac", 2000, 0), m2020);
            // The rate is accepted if it lies within 0.005 of the expected figure, roughly between
            // 0.795 and 0.805.
            VaultGameTests.check(Math.abs(factor - 0.8000410677618071) < 0.005d,
                    "not the loose rate: " + factor);

            breaksAndDrops(helper, shelf);
            helper.succeed();
        });
    }

    // ------------------------------------------------------------------------------------------------ sales places

    /** The fixture adapter check; only used when Tycoon Retail is loaded and knows fixtures. */
    private static final class RetailCheck {
        /**
         * Returns null when all checks pass, or else a text naming the first mismatch. It expects
         * a display that is locked and full, a shelf with no owner, and null for none.
         */
        static String wrong(FurnitureBlockEntity display, FurnitureBlockEntity shelf, FurnitureBlockEntity none) {
            RetailAPI.Fixture d = RetailAPI.fixture(display);
            RetailAPI.Fixture s = RetailAPI.fixture(shelf);
            if (d == null || s == null) return "RetailAPI.fixture: display " + d + ", shelf " + s;
            if (RetailAPI.fixture(none) != null) return "a fixture for nothing";

            if (!"watch_display".equals(d.kind()) || !d.locked(display) || d.places(display) != 6) {
                return "display: kind " + d.kind() + ", locked " + d.locked(display) + ", places " + d.places(display);
            }
            if (!"bottle_shelf".equals(s.kind()) || s.locked(shelf) || s.places(shelf) != 8) {
                return "shelf: kind " + s.kind() + ", locked " + s.locked(shelf) + ", places " + s.places(shelf);
            }
            // The display must report its owner through the adapter, and the shelf, set without an
            // owner, must report null.
            if (!display.owner().equals(d.owner(display)) || !(null == s.owner(shelf))) return "owner wrong";

            // Take one piece through the adapter and put it back; a second put must fail as the display was full.
            int before = d.goods(display).size();
            ItemStack like = d.goods(display).get(0);
            ItemStack piece = d.take(display, like);
            if (piece.getCount() != 1 || !ItemStack.isSameItemSameComponents(piece, like)
                    || d.goods(display).size() != before - 1) {
                return "take through the adapter: " + piece;
            }
            // Because the display was full before the take, putting the piece back fills the freed
            // place and a second put must fail.
            if (!d.put(display, piece) || d.put(display, piece.copy()) || d.goods(display).size() != before) {
                return "put through the adapter (the display was full before)";
            }
            return null;
        }
    }

    /** Whether the loaded Tycoon Retail has {@code RetailAPI.Fixture}. */
    static boolean retailKnowsFixtures() {
        // initialize is false, so the class is only looked up and its static initialiser never
        // runs. The dollar sign is the binary name of a nested type.
        try {
            Class.forName("com.obnerel.tycoonretail.api.RetailAPI$Fixture", false,
                    FurnitureGameTests.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Tests put, take and goods directly on a display and a shelf, then the fixture adapter when
     * Tycoon Retail has it.
     */
    @GameTest(template = TEMPLATE)
    public static void salesPlaces(GameTestHelper helper) {
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        FurnitureBlockEntity display = place(helper, ModBlocks.WATCH_DISPLAY.get(), owner);

        // put, take and goods, tested directly.
        VaultGameTests.check(display.goods().isEmpty() && display.take(watch(0)).isEmpty(), "an empty display has goods");
        VaultGameTests.check(display.put(watch(0)) && display.put(watch(0)) && display.put(watch(1)), "put failed");
        List<ItemStack> goods = display.goods();
        VaultGameTests.check(goods.size() == 3, "goods: " + goods.size());
        // goods() is expected to return copies: emptying one here must leave the block's own stack
        // at one piece.
        goods.get(0).setCount(0); // a copy - the block takes no harm
        VaultGameTests.check(display.goods().size() == 3 && display.goods().get(0).getCount() == 1,
                "goods() hands out the block's own stacks");

        // Take and put back - one piece each.
        ItemStack first = display.take(watch(0));
        VaultGameTests.check(first.getCount() == 1 && ItemStack.isSameItemSameComponents(first, watch(0))
                && display.goods().size() == 2, "take is not one piece");
        // After the first take, one of the two equal watches is left. It comes out once, the next
        // take is empty, and only watch 1 remains.
        VaultGameTests.check(!display.take(watch(0)).isEmpty() && display.take(watch(0)).isEmpty()
                && display.goods().size() == 1, "two equal watches: not exactly two takes");
        VaultGameTests.check(display.take(watch(5)).isEmpty() && display.goods().size() == 1,
                "took a watch that is not there");
        VaultGameTests.check(display.put(first) && display.goods().size() == 2, "put back failed");
        // put refuses both wrong goods and the empty stack without changing the count.
        VaultGameTests.check(!display.put(whisky()) && !display.put(ItemStack.EMPTY)
                && display.goods().size() == 2, "put took wrong goods");

        // Full counts all six places.
        for (int i = 0; i < 4; i++) {
            VaultGameTests.check(display.put(watch(10 + i)), "room for 6, failed at " + (3 + i));
        }
        VaultGameTests.check(!display.put(watch(20)) && display.goods().size() == 6 && display.free() == 0,
                "a full display took a seventh");

        // A shelf set by nobody has no owner; it takes wine and whisky bottles, one per place.
        BlockPos shelfPos = POS.east();
        helper.setBlock(shelfPos, ModBlocks.BOTTLE_SHELF.get());
        FurnitureBlockEntity shelf = (FurnitureBlockEntity) helper.getBlockEntity(shelfPos);
        VaultGameTests.check(shelf.owner() == null, "a block set by nobody has an owner");
        ItemStack bottle = VaultGameTests.wine("combe_doree", 1990, VaultGameTests.day("2015-01-01"), 0.125f);
        // A copy is put in so that the bottle kept here stays usable for comparing later.
        VaultGameTests.check(shelf.put(bottle.copy()) && shelf.put(whisky()), "bottles did not go in");
        // take matches on item and components and returns one piece that must equal the original
        // exactly, components included.
        ItemStack taken = shelf.take(bottle);
        VaultGameTests.check(taken.getCount() == 1 && ItemStack.matches(taken, bottle),
                "the bottle lost components: " + taken.getComponentsPatch());
        // Another vintage is not the same bottle.
        VaultGameTests.check(shelf.take(VaultGameTests.wine("combe_doree", 1991, VaultGameTests.day("2015-01-01"), 0.125f)).isEmpty(),
                "another vintage counted as the same");
        // Only the whisky is left; putting the taken bottle back brings the count to two again.
        VaultGameTests.check(shelf.goods().size() == 1 && shelf.put(taken) && shelf.goods().size() == 2,
                "the count is off");

        // The fixture adapter, checked only where Tycoon Retail is loaded and knows fixtures.
        if (ModList.get().isLoaded("tycoonretail")) {
            if (FurnitureGameTests.retailKnowsFixtures()) {
                // RetailBridge.fixtures() must be true when the type exists and false when it does
                // not, so registration follows what the loaded mod offers.
                VaultGameTests.check(RetailBridge.fixtures(), "Tycoon Retail knows fixtures, but none are registered");
                // At this point the display is full and the shelf holds two bottles, as
                // RetailCheck.wrong expects.
                String wrong = RetailCheck.wrong(display, shelf, null);
                VaultGameTests.check(wrong == null, wrong);
            } else {
                // A Tycoon Retail without fixtures must get none registered.
                VaultGameTests.check(!RetailBridge.fixtures(), "fixtures registered with a Tycoon Retail that has none");
                TycoonVault.LOGGER.info("salesPlaces: this Tycoon Retail has no RetailAPI.Fixture - adapter not checked");
            }
        }
        helper.succeed();
    }

    // ------------------------------------------------------------------------------------------------ stock room

    /** The storage adapter check; only used when Tycoon Retail is loaded and knows storage. */
    private static final class StorageCheck {
        /**
         * Returns null when all checks pass, or else a text naming the first mismatch. It expects
         * storage adapters for the box and the rack, none for the display, and a rack without an
         * owner.
         */
        static String wrong(FurnitureBlockEntity box, WineRackBlockEntity rack, FurnitureBlockEntity display) {
            RetailAPI.Storage b = RetailAPI.storage(box);
            RetailAPI.Storage r = RetailAPI.storage(rack);
            if (b == null || r == null || RetailAPI.storage(display) != null) {
                return "RetailAPI.storage: box " + b + ", rack " + r;
            }
            if (!box.owner().equals(b.owner(box)) || !(null == r.owner(rack))) return "storage owner wrong";

            // Through the adapter: exactly what is in it, exactly one piece.
            int before = b.goods(box).size();
            ItemStack like = b.goods(box).get(0);
            // Asking for 3 must still give one piece, because a place in the box holds a single
            // watch.
            ItemStack piece = b.take(box, like, 3);
            if (piece.getCount() != 1 || !ItemStack.isSameItemSameComponents(piece, like) || b.goods(box).size() != before - 1) {
                return "take through the storage adapter: " + piece;
            }
            // One bottle out of the rack through the adapter.
            int bottles = r.goods(rack).size();
            // By this point the rack holds only its whisky, so taking one bottle empties that slot
            // and the goods list shrinks by exactly one.
            ItemStack whisky = r.take(rack, r.goods(rack).get(0), 1);
            if (whisky.getCount() != 1 || r.goods(rack).size() != bottles - 1) {
                return "take from the rack through the adapter: " + whisky;
            }
            // The watch taken from the box goes back in.
            if (!box.put(piece)) return "the box did not take its watch back";
            return null;
        }
    }

    /** Whether the loaded Tycoon Retail has the nested type {@code RetailAPI.<type>}. */
    static boolean retailKnows(String type) {
        // The general form of retailKnowsFixtures: the type name is appended after the dollar sign
        // of the nested-type binary name.
        try {
            Class.forName("com.obnerel.tycoonretail.api.RetailAPI$" + type, false,
                    FurnitureGameTests.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Tests the Stored helpers on a watch box and a wine rack, moving their goods to the sales
     * furniture, then the storage adapter when Tycoon Retail has it.
     */
    @GameTest(template = TEMPLATE)
    public static void stockRoomStorage(GameTestHelper helper) {
        Player owner = helper.makeMockPlayer(GameType.SURVIVAL);
        FurnitureBlockEntity box = place(helper, ModBlocks.WATCH_BOX.get(), owner);

        // Stored on the box, tested directly.
        VaultGameTests.check(box.put(watch(0)) && box.put(watch(0)) && box.put(watch(0)) && box.put(watch(1)),
                "watches did not go in");
        VaultGameTests.check(Stored.goods(box).size() == 4 && owner.getUUID().equals(Stored.owner(box)),
                "box: goods or owner wrong");
        // A box place holds one watch, so a request for 5 still yields a single piece.
        ItemStack one = Stored.take(box, watch(0), 5);
        VaultGameTests.check(one.getCount() == 1 && ItemStack.isSameItemSameComponents(one, watch(0))
                && Stored.goods(box).size() == 3, "box: take " + one);
        VaultGameTests.check(Stored.take(box, watch(0), 1).getCount() == 1
                && Stored.take(box, watch(0), 2).getCount() == 1, "box: second and third watch");
        // Covers three empty outcomes: watch 0 is used up, a count of 0 asks for nothing, and
        // watch 7 was never put in.
        VaultGameTests.check(Stored.take(box, watch(0), 1).isEmpty() && Stored.take(box, watch(1), 0).isEmpty()
                && Stored.take(box, watch(7), 1).isEmpty() && Stored.goods(box).size() == 1,
                "box: took what is not there");

        BlockPos rackPos = POS.east();
        helper.setBlock(rackPos, ModBlocks.WINE_RACK.get());
        WineRackBlockEntity rack = (WineRackBlockEntity) helper.getBlockEntity(rackPos);
        VaultGameTests.check(Stored.owner(rack) == null, "the wine rack has an owner");
        // The day number and the cellar class at the rack's position are what Cellar.account needs
        // to bring a bottle's storage up to date.
        int today = BlockUtil.today(helper.getLevel());
        int cls = Cellar.classOf(helper.getLevel(), helper.absolutePos(rackPos));
        // The bottle's storage starts 3650 days before today, ten years back, so booking up to
        // today has real time to account for.
        ItemStack old = VaultGameTests.wine("aurelac", 2000, today - 3650, 0f);
        // Entries are written straight into the rack's list: two stacks of the same wine (6 and
        // 3), a whisky, and a case whose storage starts today.
        rack.getItems().set(0, old.copyWithCount(6));
        rack.getItems().set(5, old.copyWithCount(3));
        rack.getItems().set(7, whisky());
        ItemStack wineCase = new ItemStack(ModItems.WINE_CASE.get());
        wineCase.set(ModComponents.WINE.get(), new Contents.Wine("aurelac", 2000, 0));
        wineCase.set(ModComponents.STORAGE.get(), new Contents.Storage(today, 0f));
        rack.getItems().set(9, wineCase.copy());

        // Goods from the rack come out with their storage booked up to today.
        ItemStack booked = Cellar.account(old.copy(), today, cls, Config.STORAGE_STRENGTH.get());
        // If booking changed nothing, the stale and booked bottles would be equal, and the
        // matching checks below could not tell them apart.
        VaultGameTests.check(!ItemStack.isSameItemSameComponents(booked, old),
                "ten years in the rack changed nothing - the test proves nothing");
        // One entry per filled slot, in slot order, with counts kept: the 6 bottles, the 3
        // bottles, the whisky and the case. Each bottle entry is already in its booked state.
        List<ItemStack> goods = Stored.goods(rack);
        VaultGameTests.check(goods.size() == 4 && goods.get(0).getCount() == 6
                        && ItemStack.isSameItemSameComponents(goods.get(0), booked),
                "rack: goods not in today's state: " + goods.get(0).get(ModComponents.STORAGE.get()));
        VaultGameTests.check(ItemStack.isSameItemSameComponents(goods.get(3), wineCase),
                "rack: the case is not among the goods");
        Market now = Market.of(helper.getLevel().getServer());
        VaultGameTests.check(Valuation.value(goods.get(0), now) == Valuation.value(booked, now),
                "rack: goods valued differently than booked");

        // Taking needs the booked state; the stale bottle matches nothing. Then part of the bottles and the rest.
        VaultGameTests.check(Stored.take(rack, old, 4).isEmpty(), "rack: handed out a bottle in a stale state");
        ItemStack four = Stored.take(rack, booked, 4);
        VaultGameTests.check(four.getCount() == 4 && ItemStack.isSameItemSameComponents(four, booked)
                        && rack.getItem(0).getCount() == 2, "rack: take 4: " + four);
        // The request for 12 is capped by what there is: the 2 left in slot 0 plus the 3 in slot 5
        // make 5, and both slots end empty.
        ItemStack rest = Stored.take(rack, booked, 12);
        VaultGameTests.check(rest.getCount() == 5 && rack.getItem(0).isEmpty() && rack.getItem(5).isEmpty(),
                "rack: the rest is " + rest.getCount());
        // Only the whisky and the case remain, so the booked wine is gone.
        VaultGameTests.check(Stored.take(rack, booked, 1).isEmpty() && Stored.goods(rack).size() == 2,
                "rack: a bottle came out twice");
        // A case counts as one piece, so asking for 3 gives exactly one.
        VaultGameTests.check(Stored.take(rack, wineCase, 3).getCount() == 1 && Stored.goods(rack).size() == 1,
                "rack: the case did not come out once");

        // A null block entity gives no goods and an empty take instead of failing.
        VaultGameTests.check(Stored.goods(null).isEmpty() && Stored.take(null, booked, 1).isEmpty(),
                "storage in nothing");

        // To the sales places: a bottle out of the rack goes onto the shelf, a watch onto the display, and neither
        // takes a case.
        BlockPos displayPos = POS.west();
        helper.setBlock(displayPos, ModBlocks.WATCH_DISPLAY.get());
        FurnitureBlockEntity display = (FurnitureBlockEntity) helper.getBlockEntity(displayPos);
        // one is the watch taken from the box earlier; the display must take it onto its first
        // place unchanged.
        VaultGameTests.check(display.put(one) && ItemStack.isSameItemSameComponents(display.getItem(0), watch(0)),
                "the display refused a watch from the box");
        BlockPos shelfPos = POS.south();
        helper.setBlock(shelfPos, ModBlocks.BOTTLE_SHELF.get());
        FurnitureBlockEntity shelf = (FurnitureBlockEntity) helper.getBlockEntity(shelfPos);
        VaultGameTests.check(!shelf.put(four), "the shelf took four bottles at once");
        // split(1) moves one bottle into single and leaves three in four, so the shelf is offered
        // exactly one piece.
        ItemStack single = four.split(1);
        // A booked bottle from the rack must keep its booked state on the shelf, and be valued
        // there as it is loose.
        VaultGameTests.check(shelf.put(single) && ItemStack.isSameItemSameComponents(shelf.getItem(0), booked),
                "the shelf refused or changed a bottle from the rack");
        VaultGameTests.check(Valuation.value(shelf.getItem(0), now) == Valuation.value(booked, now),
                "on the shelf the bottle is worth something else than loose");
        // Neither sales place may take a case, whatever its storage state.
        VaultGameTests.check(!shelf.put(wineCase.copy()) && !display.put(wineCase.copy()),
                "sales furniture took a case");

        // The storage adapter, checked only where Tycoon Retail is loaded and knows storage.
        if (ModList.get().isLoaded("tycoonretail")) {
            if (FurnitureGameTests.retailKnows("Storage")) {
                VaultGameTests.check(RetailBridge.storages(), "Tycoon Retail knows storage, but none is registered");
                // The box now holds only watch 1 and the rack only its whisky, which is the state
                // StorageCheck.wrong is written for.
                String wrong = StorageCheck.wrong(box, rack, display);
                VaultGameTests.check(wrong == null, wrong);
            } else {
                // A Tycoon Retail without storage must get none registered.
                VaultGameTests.check(!RetailBridge.storages(), "storage registered with a Tycoon Retail that has none");
                TycoonVault.LOGGER.info("stockRoomStorage: this Tycoon Retail has no RetailAPI.Storage - adapter not checked");
            }
        }
        helper.succeed();
    }
}
