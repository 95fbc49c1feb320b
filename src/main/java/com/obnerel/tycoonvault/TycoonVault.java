/*
 * Serves as the entry point NeoForge constructs for the mod. The constructor wires every registry,
 * capability provider, setup task and game event listener onto either the mod event bus or the
 * global NeoForge bus, and it registers the common config. It also defines the mod's creative tab,
 * which lists its items in a fixed order. Apart from the early VaultData.get() call, nothing here
 * runs game logic directly. Work is handed to the data, network, market and bridge classes through
 * listeners, which fire later as NeoForge posts their events.
 */
package com.obnerel.tycoonvault;

import com.mojang.logging.LogUtils;
import com.obnerel.tycoonvault.block.FurnitureBlock;
import com.obnerel.tycoonvault.compat.AuctionBridge;
import com.obnerel.tycoonvault.compat.RetailBridge;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.network.VaultNetwork;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.registry.ModMenus;
import com.obnerel.tycoonvault.value.Market;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(TycoonVault.MODID)
public class TycoonVault {

    /**
     * This string is the namespace for the deferred registers and part of the tab's translation
     * key, so changing it renames every registered id.
     */
    public static final String MODID = "tycoonvault";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * This register holds the tab entry until the constructor attaches it to the mod bus; before
     * that, the holder below cannot be resolved.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The tab sits after the vanilla combat tab. Its icon supplier takes the last entry of
     * ModItems.GOLD and is evaluated only when the icon is needed, so that list must not be empty
     * by then, or index -1 throws.
     */
    @SuppressWarnings("null")
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ModItems.GOLD.get(ModItems.GOLD.size() - 1).get().getDefaultInstance())
                    .displayItems((params, output) -> {
                        // Entries appear in the tab in the order they are accepted here, so
                        // reordering these lines reorders the tab.
                        output.accept(ModItems.BULLION_DEALER.get());
                        output.accept(ModItems.JEWELER.get());
                        output.accept(ModItems.WINE_MERCHANT.get());
                        output.accept(ModItems.WATCH_DISPLAY.get());
                        output.accept(ModItems.WATCH_BOX.get());
                        output.accept(ModItems.BOTTLE_SHELF.get());
                        output.accept(ModItems.WINE_RACK.get());
                        output.accept(ModItems.WHISKY_CASK_ITEM.get());
                        output.accept(ModItems.WINE_PRESS.get());
                        output.accept(ModItems.FERMENTER.get());
                        output.accept(ModItems.STILL.get());
                        output.accept(ModItems.MILLER_FURNACE.get());
                        output.accept(ModItems.ELECTROLYSIS_CELL.get());
                        output.accept(ModItems.CASTING_STATION.get());
                        output.accept(ModItems.TANK_HOUSE_CONTROLLER.get());
                        output.accept(ModItems.TANK_HOUSE_CASING.get());
                        output.accept(ModItems.TANK_HOUSE_BUSBAR.get());
                        output.accept(ModItems.TANK_HOUSE_BASIN.get());
                        output.accept(ModItems.TANK_HOUSE_PORT.get());
                        output.accept(ModItems.GOLD_ANODE.get());
                        output.accept(ModItems.FINE_GOLD_GRAIN.get());
                        output.accept(ModItems.RECTIFIER_MODULE.get());
                        output.accept(ModItems.GRAPE_MUST.get());
                        output.accept(ModItems.MALT.get());
                        output.accept(ModItems.NEW_MAKE_SPIRIT.get());
                        // Gold items follow in the order of their list, then the watch items in
                        // whatever order their map yields its values.
                        ModItems.GOLD.forEach(g -> output.accept(g.get()));
                        ModItems.WATCHES.values().forEach(w -> output.accept(w.get()));
                    })
                    .build());

    /**
     * NeoForge passes in the mod's own event bus and container. Every deferred register must be
     * attached to the mod bus here, before the registry events fire; attaching one later would
     * leave its entries unregistered.
     */
    public TycoonVault(IEventBus modEventBus, ModContainer modContainer) {
        // Read the data files early
        VaultData.get();

        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModComponents.register(modEventBus);
        ModMenus.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        // This subscribes VaultNetwork::register to whichever mod bus event its parameter type
        // names.
        modEventBus.addListener(VaultNetwork::register);
        // Common setup can run in parallel with other mods' setup, so enqueueWork defers each
        // bridge's registration to the main thread once that phase is over.
        modEventBus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(AuctionBridge::register));
        modEventBus.addListener((FMLCommonSetupEvent e) ->
                e.enqueueWork(RetailBridge::register));

        // The watch box exposes its inventory as an item handler
        modEventBus.addListener((RegisterCapabilitiesEvent e) ->
                e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                        ModBlockEntities.WATCH_BOX.get(),
                        (be, side) -> new SidedInvWrapper(be, side)));

        // The gold refinery machines expose their inventories per side
        modEventBus.addListener((RegisterCapabilitiesEvent e) -> {
            // SidedInvWrapper takes a WorldlyContainer, so each block entity decides per side
            // which slots accept insertion or extraction. Each lambda builds a new wrapper every
            // time the provider is called.
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                    ModBlockEntities.MILLER_FURNACE.get(),
                    (be, side) -> new SidedInvWrapper(be, side));
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                    ModBlockEntities.ELECTROLYSIS_CELL.get(),
                    (be, side) -> new SidedInvWrapper(be, side));
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                    ModBlockEntities.CASTING_STATION.get(),
                    (be, side) -> new SidedInvWrapper(be, side));
            // The electrolysis cell runs on energy (only when energyPerGram > 0)
            e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                    ModBlockEntities.ELECTROLYSIS_CELL.get(),
                    (be, side) -> be.energyStorage());
            // The parting furnace may run on FE instead of fuel
            e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                    ModBlockEntities.MILLER_FURNACE.get(),
                    (be, side) -> be.energyStorage());
            // The tank house exposes items and energy
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                    ModBlockEntities.TANK_HOUSE.get(),
                    (be, side) -> new SidedInvWrapper(be, side));
            // The tank house exposes its own energy storage to every side, just as the cell and
            // the parting furnace do above.
            e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                    ModBlockEntities.TANK_HOUSE.get(),
                    (be, side) -> be.energyStorage());
            // A port passes items and energy on
            e.registerBlockEntity(Capabilities.ItemHandler.BLOCK,
                    ModBlockEntities.TANK_HOUSE_PORT.get(),
                    (be, side) -> be.items(side));
            // Unlike the machines, the port returns handlers from its own methods: an item handler
            // chosen per side, and one energy handler regardless of side.
            e.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                    ModBlockEntities.TANK_HOUSE_PORT.get(),
                    (be, side) -> be.energy());
        });

        // Furniture break handling
        NeoForge.EVENT_BUS.addListener(FurnitureBlock::onBreak);

        // The handles in Config only yield values once NeoForge has loaded this common config, and
        // reading them earlier throws.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Network tick on every server tick; salt the market once the server has started
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) ->
                VaultNetwork.tick(event.getServer()));
        // The tick listener above runs after every server tick. This listener runs once each time
        // a server finishes starting, so in single player every world that is opened gets its own
        // call.
        NeoForge.EVENT_BUS.addListener((ServerStartedEvent event) ->
                Market.salt(event.getServer()));

        // A player who logs in gets the current parameters
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            // The login event is posted on the server. The pattern match skips any entity that is
            // not a ServerPlayer and binds the one needed to send it the parameters.
            if (event.getEntity() instanceof ServerPlayer player) {
                VaultNetwork.sendParams(player);
            }
        });
    }
}
