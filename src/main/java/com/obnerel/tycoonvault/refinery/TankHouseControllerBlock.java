/*
 * Declares the tank house controller, a refinery block of kind TANK_HOUSE whose block state adds a
 * FORMED flag to the refinery block's own properties.
 */
package com.obnerel.tycoonvault.refinery;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * The tank house's controller: the refinery machine of kind TANK_HOUSE, whose state also tells
 * whether its hall is formed.
 */
public class TankHouseControllerBlock extends RefineryBlock {
    public static final MapCodec<TankHouseControllerBlock> CODEC = simpleCodec(TankHouseControllerBlock::new);

    public TankHouseControllerBlock(BlockBehaviour.Properties properties) {
        super(Kind.TANK_HOUSE, properties);
        // The hall starts unformed. The default from super keeps the refinery properties, and only
        // FORMED is set here.
        registerDefaultState(defaultBlockState().setValue(TankHouse.FORMED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super goes first, so the refinery block's properties stay in the state alongside FORMED.
        super.createBlockStateDefinition(builder);
        builder.add(TankHouse.FORMED);
    }
}
