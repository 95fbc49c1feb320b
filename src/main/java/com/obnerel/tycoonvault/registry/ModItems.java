/*
 * Declares items in one deferred register under the tycoonvault namespace: block items for blocks
 * held in ModBlocks, custom item classes, plain intermediate items, and two families generated
 * from VaultData while the class initialises. Each entry is only a supplier until register
 * attaches ITEMS to the mod event bus, so get() on any holder, including the lookup in gold, works
 * only after registration has run. Static fields initialise in source order, so ITEMS exists
 * before any register call.
 */
package com.obnerel.tycoonvault.registry;

import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.CaskItem;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.item.RectifierItem;
import com.obnerel.tycoonvault.item.RefineItem;
import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.item.WhiskyBottleItem;
import com.obnerel.tycoonvault.item.WineBottleItem;
import com.obnerel.tycoonvault.item.WineCaseItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("tycoonvault");

    // ---------- placeable block items ----------

    public static final DeferredItem<BlockItem> WINE_RACK =
            ITEMS.registerSimpleBlockItem("wine_rack", ModBlocks.WINE_RACK);

    /**
     * Registered with register rather than registerSimpleBlockItem because it needs the CaskItem
     * class; ModBlocks.WHISKY_CASK.get() is only called when the supplier runs, so the block must
     * be registered by then.
     */
    public static final DeferredItem<CaskItem> WHISKY_CASK_ITEM =
            ITEMS.register("whisky_cask", () -> new CaskItem(ModBlocks.WHISKY_CASK.get(), new Item.Properties().stacksTo(1)));

    // ---------- wine and whisky ----------

    public static final DeferredItem<BlockItem> WINE_PRESS =
            ITEMS.registerSimpleBlockItem("wine_press", ModBlocks.WINE_PRESS);
    public static final DeferredItem<BlockItem> FERMENTER =
            ITEMS.registerSimpleBlockItem("fermenter", ModBlocks.FERMENTER);
    public static final DeferredItem<BlockItem> STILL =
            ITEMS.registerSimpleBlockItem("still", ModBlocks.STILL);

    // ---------- the vault ----------

    public static final DeferredItem<BlockItem> BULLION_DEALER =
            ITEMS.registerSimpleBlockItem("bullion_dealer", ModBlocks.BULLION_DEALER);
    public static final DeferredItem<BlockItem> JEWELER =
            ITEMS.registerSimpleBlockItem("jeweler", ModBlocks.JEWELER);
    public static final DeferredItem<BlockItem> WINE_MERCHANT =
            ITEMS.registerSimpleBlockItem("wine_merchant", ModBlocks.WINE_MERCHANT);
    public static final DeferredItem<BlockItem> WATCH_DISPLAY =
            ITEMS.registerSimpleBlockItem("watch_display", ModBlocks.WATCH_DISPLAY);
    public static final DeferredItem<BlockItem> WATCH_BOX =
            ITEMS.registerSimpleBlockItem("watch_box", ModBlocks.WATCH_BOX);
    public static final DeferredItem<BlockItem> BOTTLE_SHELF =
            ITEMS.registerSimpleBlockItem("bottle_shelf", ModBlocks.BOTTLE_SHELF);

    // ---------- the refinery ----------

    public static final DeferredItem<BlockItem> MILLER_FURNACE =
            ITEMS.registerSimpleBlockItem("miller_furnace", ModBlocks.MILLER_FURNACE);
    public static final DeferredItem<BlockItem> ELECTROLYSIS_CELL =
            ITEMS.registerSimpleBlockItem("electrolysis_cell", ModBlocks.ELECTROLYSIS_CELL);
    public static final DeferredItem<BlockItem> CASTING_STATION =
            ITEMS.registerSimpleBlockItem("casting_station", ModBlocks.CASTING_STATION);

    // ---------- the tank house ----------

    public static final DeferredItem<BlockItem> TANK_HOUSE_CONTROLLER =
            ITEMS.registerSimpleBlockItem("tank_house_controller", ModBlocks.TANK_HOUSE_CONTROLLER);
    public static final DeferredItem<BlockItem> TANK_HOUSE_CASING =
            ITEMS.registerSimpleBlockItem("tank_house_casing", ModBlocks.TANK_HOUSE_CASING);
    public static final DeferredItem<BlockItem> TANK_HOUSE_BUSBAR =
            ITEMS.registerSimpleBlockItem("tank_house_busbar", ModBlocks.TANK_HOUSE_BUSBAR);
    public static final DeferredItem<BlockItem> TANK_HOUSE_BASIN =
            ITEMS.registerSimpleBlockItem("tank_house_basin", ModBlocks.TANK_HOUSE_BASIN);
    public static final DeferredItem<BlockItem> TANK_HOUSE_PORT =
            ITEMS.registerSimpleBlockItem("tank_house_port", ModBlocks.TANK_HOUSE_PORT);

    public static final DeferredItem<RefineItem> GOLD_ANODE =
            ITEMS.register("gold_anode", () -> new RefineItem(new Item.Properties()));

    /**
     * Limited to one per stack, unlike the anode above and the grain below, which keep the default
     * stack size.
     */
    public static final DeferredItem<RectifierItem> RECTIFIER_MODULE =
            ITEMS.register("rectifier_module",
                    () -> new RectifierItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<RefineItem> FINE_GOLD_GRAIN =
            ITEMS.register("fine_gold_grain",
                    () -> new RefineItem(new Item.Properties()));

    // ---------- intermediate products ----------

    public static final DeferredItem<Item> GRAPE_MUST =
            ITEMS.registerSimpleItem("grape_must", new Item.Properties().stacksTo(16));
    /**
     * Malt keeps the default stack size while grape must and new make spirit stack to 16.
     */
    public static final DeferredItem<Item> MALT =
            ITEMS.registerSimpleItem("malt", new Item.Properties());
    public static final DeferredItem<Item> NEW_MAKE_SPIRIT =
            ITEMS.registerSimpleItem("new_make_spirit", new Item.Properties().stacksTo(16));

    // ---------- bottled goods ----------

    public static final DeferredItem<WineBottleItem> WINE_BOTTLE =
            ITEMS.register("wine_bottle",
                    () -> new WineBottleItem(new Item.Properties().stacksTo(16)));

    /**
     * A wine case never stacks, while single wine and whisky bottles stack to 16.
     */
    public static final DeferredItem<WineCaseItem> WINE_CASE =
            ITEMS.register("wine_case",
                    () -> new WineCaseItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<WhiskyBottleItem> WHISKY_BOTTLE =
            ITEMS.register("whisky_bottle",
                    () -> new WhiskyBottleItem(new Item.Properties().stacksTo(16)));

    // ---------- bullion and coins, generated from VaultData ----------

    public static final List<DeferredItem<GoldItem>> GOLD;

    static {
        // Filled as a mutable list and then wrapped read-only, so callers can iterate GOLD but not
        // add to it.
        List<DeferredItem<GoldItem>> gold = new ArrayList<>();
        // One item per gold product, in the order VaultData's map yields them; the product id
        // becomes the registry name unchanged.
        for (VaultData.GoldProduct p : VaultData.get().goldProducts.values()) {
            // Stack size falls with weight: above 100 ounces one per stack, above 10 up to 16,
            // otherwise 64; so 400 oz gives 1, exactly 100 oz gives 16 and exactly 10 oz gives 64.
            int stack = p.ounces() > 100 ? 1 : p.ounces() > 10 ? 16 : 64;
            // Auction-only products and anything above 100 ounces are EPIC, so a 1 oz auction-only
            // coin is EPIC and a 50 oz bar is UNCOMMON.
            Rarity rarity = p.auctionOnly() || p.ounces() > 100 ? Rarity.EPIC : Rarity.UNCOMMON;
            // The supplier captures p, stack and rarity from this iteration; the GoldItem is built
            // only when the register fires and keeps the product id that gold compares against.
            gold.add(ITEMS.register(p.id(),
                    () -> new GoldItem(p.id(),
                            new Item.Properties().stacksTo(stack).rarity(rarity))));
        }
        GOLD = Collections.unmodifiableList(gold);
    }

    /** Look a bullion item up by product id. */
    public static GoldItem gold(String id) {
        // Linear scan comparing each item's product id, returning null when nothing matches; it
        // calls get() on every holder, so it must not run before the items are registered.
        for (DeferredItem<GoldItem> g : GOLD) {
            if (g.get().product().equals(id)) return g.get();
        }
        return null;
    }

    // ---------- watches, generated from VaultData ----------

    public static final Map<String, DeferredItem<WatchItem>> WATCHES;

    static {
        // LinkedHashMap keeps the VaultData iteration order for anyone iterating WATCHES.
        Map<String, DeferredItem<WatchItem>> watches = new LinkedHashMap<>();
        for (VaultData.Watch w : VaultData.get().watches.values()) {
            // Auction-only watches are EPIC, all others RARE; every watch stacks to one.
            Rarity rarity = w.auctionOnly() ? Rarity.EPIC : Rarity.RARE;
            // The map key is the bare watch id while the registry name gets a watch_ prefix, so a
            // watch with id x is registered as watch_x but found in WATCHES under x.
            watches.put(w.id(),
                    ITEMS.register("watch_" + w.id(),
                            () -> new WatchItem(w.id(),
                                    new Item.Properties().stacksTo(1).rarity(rarity))));
        }
        WATCHES = Collections.unmodifiableMap(watches);
    }

    private ModItems() {}

    /**
     * Must be called with the mod event bus before the registry events fire; otherwise no supplier
     * above runs and every holder stays unbound.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
