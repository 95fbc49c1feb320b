/*
 * Gives the wine rack its block entity, opens the rack's menu on a right-click, and runs the
 * rack's booking on each server tick. When the rack is replaced by another block, its bottles are
 * first booked up to today against the rack's cellar class and then dropped in the world.
 */
package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A wine rack: opens its 18 places and books its bottles against the cellar it stands in. */
public class WineRackBlock extends BaseEntityBlock {
    public static final MapCodec<WineRackBlock> CODEC = simpleCodec(WineRackBlock::new);

    public WineRackBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each rack gets its own block entity, which holds its places.
        return new WineRackBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the server books the bottles.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.WINE_RACK.get(), WineRackBlockEntity::serverTick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The rack itself is the menu provider, and the menu opens only on the server.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof WineRackBlockEntity rack) {
            player.openMenu(rack);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Comparing blocks rather than states keeps the bottles in place when only a property of
        // the rack changes.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof WineRackBlockEntity rack) {
            // The bottles leave booked up to today, as they do through the menu.
            if (!level.isClientSide) rack.book(BlockUtil.today(level), rack.cellarClass());
            Containers.dropContents(level, pos, rack);
        }
        // super runs last because it removes the block entity, which the booking and the drop
        // above still read.
        super.onRemove(state, level, pos, newState, moved);
    }
}
