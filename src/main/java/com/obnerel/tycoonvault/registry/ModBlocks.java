/*
 * Registers every block of the mod under the "tycoonvault" namespace, building each lazily from a
 * properties builder. Shared helpers (wood, shop, refinery, hall) give families of blocks the same
 * map colour, hardness, resistance and sound, and each entry adds its own tweaks such as
 * noOcclusion or a light level. Several light levels are lambdas that read a boolean state
 * property, so the block's state definition must declare that property or getValue throws when the
 * light is computed. ModBlockEntities reads these holders inside its own suppliers, so blocks must
 * be registered before block entity types.
 */
package com.obnerel.tycoonvault.registry;

import com.obnerel.tycoonvault.block.BullionStackBlock;
import com.obnerel.tycoonvault.block.CaskBlock;
import com.obnerel.tycoonvault.block.FermenterBlock;
import com.obnerel.tycoonvault.block.Furniture;
import com.obnerel.tycoonvault.block.FurnitureBlock;
import com.obnerel.tycoonvault.block.PressBlock;
import com.obnerel.tycoonvault.block.StillBlock;
import com.obnerel.tycoonvault.block.WineRackBlock;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.dealer.DealerBlock;
import com.obnerel.tycoonvault.refinery.RefineryBlock;
import com.obnerel.tycoonvault.refinery.TankHouse;
import com.obnerel.tycoonvault.refinery.TankHouseControllerBlock;
import com.obnerel.tycoonvault.refinery.TankHousePartBlock;
import com.obnerel.tycoonvault.refinery.TankHousePortBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Deferred register for blocks; entries exist only after register(IEventBus) has attached it
     * and the registry event has run.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("tycoonvault");

    /**
     * Returns a fresh builder on each call, so a chained noOcclusion or lightLevel on one block
     * does not carry over to other wooden blocks. Strength 2.0 is the break hardness and 3.0 the
     * explosion resistance; ignitedByLava lets nearby lava set the block alight.
     */
    private static BlockBehaviour.Properties wood() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD).ignitedByLava();
    }

    public static final DeferredBlock<WineRackBlock> WINE_RACK = BLOCKS.register("wine_rack",
            () -> new WineRackBlock(wood()));
    /**
     * noOcclusion stops the cask from culling neighbouring faces, as its model does not fill the
     * whole cube.
     */
    public static final DeferredBlock<CaskBlock> WHISKY_CASK = BLOCKS.register("whisky_cask",
            () -> new CaskBlock(wood().noOcclusion()));
    public static final DeferredBlock<PressBlock> WINE_PRESS = BLOCKS.register("wine_press",
            () -> new PressBlock(wood()));
    public static final DeferredBlock<FermenterBlock> FERMENTER = BLOCKS.register("fermenter",
            () -> new FermenterBlock(wood()));

    /**
     * requiresCorrectToolForDrops means breaking it with the wrong tool drops nothing.
     */
    public static final DeferredBlock<StillBlock> STILL = BLOCKS.register("still", () ->
            new StillBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE).strength(3.0F, 6.0F)
                    .requiresCorrectToolForDrops().sound(SoundType.COPPER)));

    /**
     * Shop blocks glow at a constant level 6 whatever their state, since the lambda ignores its
     * argument.
     */
    private static BlockBehaviour.Properties shop() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.COLOR_BLACK).strength(3.5F, 6.0F)
                .requiresCorrectToolForDrops().sound(SoundType.METAL)
                .lightLevel(s -> 6);
    }

    public static final DeferredBlock<DealerBlock> BULLION_DEALER = BLOCKS.register("bullion_dealer",
            () -> new DealerBlock(Dealer.Kind.BULLION, shop()));
    public static final DeferredBlock<DealerBlock> JEWELER = BLOCKS.register("jeweler",
            () -> new DealerBlock(Dealer.Kind.JEWELER, shop()));
    /**
     * The wine merchant uses the same DealerBlock class as the other two dealers but wooden
     * properties, with the same constant light 6 added on top of wood().
     */
    public static final DeferredBlock<DealerBlock> WINE_MERCHANT = BLOCKS.register("wine_merchant",
            () -> new DealerBlock(Dealer.Kind.WINE, wood().lightLevel(s -> 6)));

    public static final DeferredBlock<FurnitureBlock> WATCH_DISPLAY = BLOCKS.register("watch_display", () ->
            new FurnitureBlock(Furniture.WATCH_DISPLAY, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_BLACK).strength(2.5F, 6.0F)
                    .sound(SoundType.METAL).noOcclusion()));

    public static final DeferredBlock<FurnitureBlock> WATCH_BOX = BLOCKS.register("watch_box",
            () -> new FurnitureBlock(Furniture.WATCH_BOX, wood().noOcclusion()));

    public static final DeferredBlock<FurnitureBlock> BOTTLE_SHELF = BLOCKS.register("bottle_shelf",
            () -> new FurnitureBlock(Furniture.BOTTLE_SHELF, wood().noOcclusion()));

    /**
     * Base for the standalone refinery machines: hardness 4, resistance 8, metal sound, correct
     * tool needed, and no occlusion. The light level is left to each entry.
     */
    private static BlockBehaviour.Properties refinery() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(4.0F, 8.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .noOcclusion();
    }

    /**
     * Light follows RefineryBlock.ACTIVE: 13 while active, 0 otherwise; the cell and casting
     * station below use 7 and 9 by the same rule.
     */
    public static final DeferredBlock<RefineryBlock> MILLER_FURNACE = BLOCKS.register("miller_furnace",
            () -> new RefineryBlock(RefineryBlock.Kind.FURNACE,
                    refinery().lightLevel(s -> s.getValue(RefineryBlock.ACTIVE) ? 13 : 0)));

    public static final DeferredBlock<RefineryBlock> ELECTROLYSIS_CELL = BLOCKS.register("electrolysis_cell",
            () -> new RefineryBlock(RefineryBlock.Kind.CELL,
                    refinery().lightLevel(s -> s.getValue(RefineryBlock.ACTIVE) ? 7 : 0)));

    public static final DeferredBlock<RefineryBlock> CASTING_STATION = BLOCKS.register("casting_station",
            () -> new RefineryBlock(RefineryBlock.Kind.CASTING,
                    refinery().lightLevel(s -> s.getValue(RefineryBlock.ACTIVE) ? 9 : 0)));

    /**
     * The controller is the RefineryBlock of kind TANK_HOUSE, so its state definition holds
     * RefineryBlock.ACTIVE, which the light reads.
     */
    public static final DeferredBlock<TankHouseControllerBlock> TANK_HOUSE_CONTROLLER =
            BLOCKS.register("tank_house_controller", () ->
                    new TankHouseControllerBlock(refinery()
                            .lightLevel(s -> s.getValue(RefineryBlock.ACTIVE) ? 10 : 0)));

    /**
     * Same strength, tool rule and sound as refinery() but without noOcclusion, so hall parts cull
     * neighbouring faces like full blocks.
     */
    private static BlockBehaviour.Properties hall() {
        return BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(4.0F, 8.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL);
    }

    /**
     * The hall parts read TankHouse.ACTIVE rather than RefineryBlock.ACTIVE, so TankHousePartBlock
     * must declare that property; lit casing gives 5, busbar 8, basin 10.
     */
    public static final DeferredBlock<TankHousePartBlock> TANK_HOUSE_CASING =
            BLOCKS.register("tank_house_casing", () ->
                    new TankHousePartBlock(TankHouse.Part.CASING,
                            hall().lightLevel(s -> s.getValue(TankHouse.ACTIVE) ? 5 : 0)));

    public static final DeferredBlock<TankHousePartBlock> TANK_HOUSE_BUSBAR =
            BLOCKS.register("tank_house_busbar", () ->
                    new TankHousePartBlock(TankHouse.Part.BUSBAR,
                            hall().lightLevel(s -> s.getValue(TankHouse.ACTIVE) ? 8 : 0)));

    public static final DeferredBlock<TankHousePartBlock> TANK_HOUSE_BASIN =
            BLOCKS.register("tank_house_basin", () ->
                    new TankHousePartBlock(TankHouse.Part.BASIN,
                            hall().lightLevel(s -> s.getValue(TankHouse.ACTIVE) ? 10 : 0)));

    /**
     * The port also reads TankHouse.ACTIVE and glows at 5 when active, like the casing.
     */
    public static final DeferredBlock<TankHousePortBlock> TANK_HOUSE_PORT =
            BLOCKS.register("tank_house_port", () ->
                    new TankHousePortBlock(hall()
                            .lightLevel(s -> s.getValue(TankHouse.ACTIVE) ? 5 : 0)));

    /**
     * noLootTable means breaking it yields no loot-table drops, and PushReaction.DESTROY makes a
     * piston break it instead of moving it.
     */
    public static final DeferredBlock<BullionStackBlock> BULLION_STACK = BLOCKS.register("bullion_stack", () ->
            new BullionStackBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.GOLD).strength(1.0F, 6.0F).sound(SoundType.NETHERITE_BLOCK)
                    .noOcclusion().noLootTable().pushReaction(PushReaction.DESTROY)));

    private ModBlocks() {}

    /**
     * Must be called once with the mod event bus; otherwise no block is registered and every
     * holder's get() fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
