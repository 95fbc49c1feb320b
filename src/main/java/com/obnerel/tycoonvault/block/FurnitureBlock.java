package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * A piece of furniture of one {@link Furniture} kind. It belongs to whoever placed it: only
 * players who may use it click pieces in, open it or break it.
 */
public class FurnitureBlock extends BaseEntityBlock {
    public static final MapCodec<FurnitureBlock> CODEC = simpleCodec(p -> new FurnitureBlock(Furniture.WATCH_DISPLAY, p));
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    private final Furniture kind;

    public FurnitureBlock(Furniture kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the placing player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return switch (kind) {
            case WATCH_DISPLAY -> FurnitureBlockEntity.watchDisplay(pos, state);
            case WATCH_BOX -> FurnitureBlockEntity.watchBox(pos, state);
            case BOTTLE_SHELF -> FurnitureBlockEntity.bottleShelf(pos, state);
        };
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The placer owns the piece; one placed without a placer belongs to nobody.
        if (!level.isClientSide && placer != null && level.getBlockEntity(pos) instanceof FurnitureBlockEntity be) {
            be.setOwner(placer.getUUID());
        }
    }

    // a click with an accepted piece puts one piece in, where the kind allows clicking in
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!kind.clickInsert() || !kind.accepts(stack)
                || !(level.getBlockEntity(pos) instanceof FurnitureBlockEntity be) || !be.mayUse(player)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // One piece per click; the rest of the stack stays in hand.
        if (!level.isClientSide && be.put(stack.copyWithCount(1))) stack.shrink(1);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The kind goes out as its ordinal in a single byte, which the client menu reads.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FurnitureBlockEntity be
                && be.mayUse(player) && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(be, extra -> extra.writeByte(kind.ordinal()));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /** Whether the player may break the piece: the same players who may use it. */
    public static boolean mayBreak(BlockGetter level, BlockPos pos, Player player) {
        return !(level.getBlockEntity(pos) instanceof FurnitureBlockEntity be) || be.mayUse(player);
    }

    /** Cancels the break of a piece by a player who may not break it. */
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (!mayBreak(event.getLevel(), event.getPos(), event.getPlayer())) event.setCanceled(true);
    }

    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // Strangers make no progress at all.
        return mayBreak(level, pos, player) ? super.getDestroyProgress(state, player, level, pos) : 0.0F;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof FurnitureBlockEntity be) {
            Containers.dropContents(level, pos, be);
        }
        super.onRemove(state, level, pos, newState, moved);
    }
}
