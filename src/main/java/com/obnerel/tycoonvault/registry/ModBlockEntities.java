/*
 * Registers one block entity type for each block in the mod that keeps per-position data, under
 * the "tycoonvault" namespace, each bound to the block that may host it. Every type is built
 * lazily inside a supplier that reads a holder from ModBlocks. So these suppliers can only run
 * once the block registry has been filled, which NeoForge's registry order provides when both
 * registers are attached to the mod event bus. The holders are resolved with get() by the blocks
 * and other code after registration; calling get() before then throws.
 */
package com.obnerel.tycoonvault.registry;

import com.obnerel.tycoonvault.block.BullionStackBlockEntity;
import com.obnerel.tycoonvault.block.CaskBlockEntity;
import com.obnerel.tycoonvault.block.FermenterBlockEntity;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.refinery.CastingStationBlockEntity;
import com.obnerel.tycoonvault.refinery.ElectrolysisCellBlockEntity;
import com.obnerel.tycoonvault.refinery.PartingFurnaceBlockEntity;
import com.obnerel.tycoonvault.refinery.TankHouseBlockEntity;
import com.obnerel.tycoonvault.refinery.TankHousePortBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    /**
     * Collects the suppliers below; nothing is created until register(IEventBus) attaches this to
     * the bus and the registry event fires.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "tycoonvault");

    /**
     * Builder.of names the factory and the only block this type is valid for; a
     * WineRackBlockEntity placed at any other block is rejected by the type's validity check.
     * build(null) passes no data-fixer type, so saved data is not migrated between game versions.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WineRackBlockEntity>> WINE_RACK =
            BLOCK_ENTITIES.register("wine_rack", () ->
                    BlockEntityType.Builder.of(WineRackBlockEntity::new, ModBlocks.WINE_RACK.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CaskBlockEntity>> WHISKY_CASK =
            BLOCK_ENTITIES.register("whisky_cask", () ->
                    BlockEntityType.Builder.of(CaskBlockEntity::new, ModBlocks.WHISKY_CASK.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FermenterBlockEntity>> FERMENTER =
            BLOCK_ENTITIES.register("fermenter", () ->
                    BlockEntityType.Builder.of(FermenterBlockEntity::new, ModBlocks.FERMENTER.get()).build(null));

    /**
     * The three furniture types share FurnitureBlockEntity but use different static factories, so
     * each instance is created already tied to its own type and block; swapping a factory here
     * would give a block an entity of the wrong type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FurnitureBlockEntity>> WATCH_DISPLAY =
            BLOCK_ENTITIES.register("watch_display", () ->
                    BlockEntityType.Builder.of(FurnitureBlockEntity::watchDisplay,
                            ModBlocks.WATCH_DISPLAY.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FurnitureBlockEntity>> WATCH_BOX =
            BLOCK_ENTITIES.register("watch_box", () ->
                    BlockEntityType.Builder.of(FurnitureBlockEntity::watchBox,
                            ModBlocks.WATCH_BOX.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FurnitureBlockEntity>> BOTTLE_SHELF =
            BLOCK_ENTITIES.register("bottle_shelf", () ->
                    BlockEntityType.Builder.of(FurnitureBlockEntity::bottleShelf,
                            ModBlocks.BOTTLE_SHELF.get()).build(null));

    /**
     * The registry name and the block are both "miller_furnace", while the entity class is
     * PartingFurnaceBlockEntity; the names differ but the pairing is what the code binds.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PartingFurnaceBlockEntity>> MILLER_FURNACE =
            BLOCK_ENTITIES.register("miller_furnace", () ->
                    BlockEntityType.Builder.of(
                            PartingFurnaceBlockEntity::new, ModBlocks.MILLER_FURNACE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectrolysisCellBlockEntity>> ELECTROLYSIS_CELL =
            BLOCK_ENTITIES.register("electrolysis_cell", () ->
                    BlockEntityType.Builder.of(
                            ElectrolysisCellBlockEntity::new, ModBlocks.ELECTROLYSIS_CELL.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CastingStationBlockEntity>> CASTING_STATION =
            BLOCK_ENTITIES.register("casting_station", () ->
                    BlockEntityType.Builder.of(
                            CastingStationBlockEntity::new, ModBlocks.CASTING_STATION.get()).build(null));

    /**
     * Bound to TANK_HOUSE_CONTROLLER, not to the casing, busbar or basin parts, so only the
     * controller block of the hall carries this entity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TankHouseBlockEntity>> TANK_HOUSE =
            BLOCK_ENTITIES.register("tank_house", () ->
                    BlockEntityType.Builder.of(
                            TankHouseBlockEntity::new, ModBlocks.TANK_HOUSE_CONTROLLER.get()).build(null));

    /**
     * The port gets its own entity type, separate from the controller's, bound to the
     * TANK_HOUSE_PORT block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TankHousePortBlockEntity>> TANK_HOUSE_PORT =
            BLOCK_ENTITIES.register("tank_house_port", () ->
                    BlockEntityType.Builder.of(
                            TankHousePortBlockEntity::new, ModBlocks.TANK_HOUSE_PORT.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BullionStackBlockEntity>> BULLION_STACK =
            BLOCK_ENTITIES.register("bullion_stack", () ->
                    BlockEntityType.Builder.of(BullionStackBlockEntity::new, ModBlocks.BULLION_STACK.get()).build(null));

    private ModBlockEntities() {}

    /**
     * Must be called once with the mod event bus during mod construction; without it none of these
     * types is registered and every holder's get() fails.
     */
    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITIES.register(modEventBus);
    }
}
