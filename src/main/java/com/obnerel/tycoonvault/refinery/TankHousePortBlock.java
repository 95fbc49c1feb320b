/*
 * Declares the port, a tank house part of kind PORT that, unlike a plain part block, has a block
 * entity. It keeps the part's waking on placement and removal.
 */
package com.obnerel.tycoonvault.refinery;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A port in a tank house wall: a casing that passes items and energy on to the controller. */
public class TankHousePortBlock extends TankHousePartBlock implements EntityBlock {
    public static final MapCodec<TankHousePortBlock> CODEC = simpleCodec(TankHousePortBlock::new);

    public TankHousePortBlock(BlockBehaviour.Properties properties) {
        // The port kind is fixed here, so the codec needs only the properties.
        super(TankHouse.Part.PORT, properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // This block entity is what sets a port apart from a plain casing.
        return new TankHousePortBlockEntity(pos, state);
    }
}
