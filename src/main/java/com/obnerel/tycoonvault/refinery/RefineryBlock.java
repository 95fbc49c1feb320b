/*
 * Defines the single block class for the four refinery machines, with each instance fixed to one
 * Kind. The Kind sets the block's shape, block entity, server ticker and slot rules. Kind holds
 * each machine's slot count, its synced data size, which items each slot accepts and the one slot
 * automation may pull from, and the block entity base consults it for insertion and extraction.
 * The block state carries facing and an active flag. Using the block opens its menu with the
 * kind's ordinal as extra data; breaking it lets the machine dismantle, then drops its inventory
 * and leftovers.
 */
package com.obnerel.tycoonvault.refinery;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.block.ModelShapes;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * One block class for the four refinery machines, distinguished by kind.
 * Behaviour is the block entity's; this class is identity, shape, facing, and the menu hand off.
 */
public class RefineryBlock extends BaseEntityBlock {
    /**
     * The codec always rebuilds a FURNACE-kind block from properties; registered blocks get their
     * kind from the constructor.
     */
    public static final MapCodec<RefineryBlock> CODEC = simpleCodec(p -> new RefineryBlock(Kind.FURNACE, p));
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public enum Kind {
        /**
         * Slot count and number of synced menu values; the furnace's 9 equals the nine values its
         * block entity reports.
         */
        FURNACE(3, 9),
        CELL(6, 5),
        CASTING(2, 6),
        TANK_HOUSE(2, 13);

        private final int slots;
        private final int dataSize;

        Kind(int slots, int dataSize) {
            this.slots = slots;
            this.dataSize = dataSize;
        }

        public int slots() {
            return slots;
        }

        public int dataSize() {
            return dataSize;
        }

        public static Kind of(int ordinal) {
            Kind[] all = values();
            // floorMod wraps any int into range: of(5) gives CELL and of(-1) gives TANK_HOUSE
            // instead of throwing.
            return all[Math.floorMod(ordinal, all.length)];
        }

        public boolean accepts(int slot, ItemStack stack) {
            return switch (this) {
                // The furnace input takes any stack yielding a positive melt count, the fuel slot
                // takes fuels, and the output slot accepts nothing.
                case FURNACE -> slot == PartingFurnaceBlockEntity.IN ? Refining.ninetieths(stack) > 0
                        : slot == PartingFurnaceBlockEntity.FUEL && Refining.isFuel(stack);
                case CELL -> slot == ElectrolysisCellBlockEntity.IN ? stack.is(ModItems.GOLD_ANODE.get()) :
                // Only as many upgrade slots take modules as the config allows.
                        slot >= ElectrolysisCellBlockEntity.UPGRADE_FIRST
                                && slot - ElectrolysisCellBlockEntity.UPGRADE_FIRST < Config.CELL_UPGRADE_SLOTS.get()
                                && stack.is(ModItems.RECTIFIER_MODULE.get());
                // Casting takes fine grain or anything Refining can remelt, the tank house takes
                // anodes, and every other slot of these machines rejects insertion.
                case CASTING -> slot == CastingStationBlockEntity.IN
                        && (stack.is(ModItems.FINE_GOLD_GRAIN.get()) || Refining.remelt(stack) != null);
                case TANK_HOUSE -> slot == TankHouseBlockEntity.IN
                        && Refining.isAnode(stack);
            };
        }

        public int outputSlot() {
            // Automation may extract only from this slot; for the three non-furnace kinds it is
            // slot 1.
            return this == FURNACE ? PartingFurnaceBlockEntity.OUT : 1;
        }
    }

    private final Kind kind;

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        String model = switch (kind) {
            case FURNACE -> "miller_furnace";
            case CELL -> "electrolysis_cell";
            case CASTING -> "casting_station";
            case TANK_HOUSE -> "tank_house_controller";
        };
        // The shape comes from the named model rotated to the block's facing.
        return ModelShapes.of(model, state.getValue(FACING));
    }

    public RefineryBlock(Kind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false));
    }

    public Kind kind() {
        return kind;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player: looking north places a block whose FACING is south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return switch (kind) {
            case FURNACE -> new PartingFurnaceBlockEntity(pos, state);
            case CELL -> new ElectrolysisCellBlockEntity(pos, state);
            case CASTING -> new CastingStationBlockEntity(pos, state);
            case TANK_HOUSE -> new TankHouseBlockEntity(pos, state);
        };
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticking runs on the server only, so clients get no ticker.
        if (level.isClientSide)
            return null;
        BlockEntityType<?> mine = switch (kind) {
            case FURNACE -> ModBlockEntities.MILLER_FURNACE.get();
            case CELL -> ModBlockEntities.ELECTROLYSIS_CELL.get();
            case CASTING -> ModBlockEntities.CASTING_STATION.get();
            case TANK_HOUSE -> ModBlockEntities.TANK_HOUSE.get();
        };
        // createTickerHelper yields a ticker only when the requested type matches this kind's
        // type; the cast lets the lambda call serverTick.
        return createTickerHelper(type, castType(mine), (l, p, s, be) -> be.serverTick(l, p, s));
    }

    @SuppressWarnings("unchecked")
    private static <E extends RefineryBlockEntity> BlockEntityType<E> castType(BlockEntityType<?> type) {
        return (BlockEntityType<E>) type;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client answers success at once and leaves the work to the server.
        if (level.isClientSide)
            return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof RefineryBlockEntity refinery
                && player instanceof ServerPlayer serverPlayer) {
            // The tank house rechecks its structure before its menu opens.
            if (refinery instanceof TankHouseBlockEntity tankHouse)
                tankHouse.checkNow();
            // The kind's ordinal goes out as one extra byte for the client menu to read.
            serverPlayer.openMenu(refinery, extra -> extra.writeByte(kind.ordinal()));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Contents drop only when the block itself is replaced; setActive's ACTIVE toggles keep
        // the same block and must not spill the inventory.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof RefineryBlockEntity refinery) {
            // Let the machine clean up before its contents drop.
            refinery.dismantle(level, state);
            // Inventory drops after dismantle, then leftovers fall at the block's centre, and
            // comparators are told the contents changed.
            Containers.dropContents(level, pos, refinery);
            for (ItemStack stack : refinery.leftovers())
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            level.updateNeighbourForOutputSignal(pos, this);
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    /**
     * Two description lines, plus the stored residue when there is any.
     */
    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable(getDescriptionId() + ".tip1").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable(getDescriptionId() + ".tip2").withStyle(ChatFormatting.GRAY));
        // Residue is the furnace pool carried on the item, listed only when positive.
        Long residue = stack.get(ModComponents.RESIDUE.get());
        if (residue != null && residue > 0)
            lines.add(Component.translatable("tooltip.tycoonvault.residue", Refining.formatGrams(residue))
                    .withStyle(ChatFormatting.GOLD));
    }
}
