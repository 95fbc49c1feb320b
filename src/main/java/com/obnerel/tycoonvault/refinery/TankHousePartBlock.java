/*
 * Declares the casing, busbar and basin blocks of a tank house hall, each carrying FORMED and
 * ACTIVE flags in its state. Placing or removing a part wakes the tank house at that position, so
 * the hall can be checked again.
 */
package com.obnerel.tycoonvault.refinery;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** A casing, busbar or basin of a tank house hall. */
public class TankHousePartBlock extends Block implements TankHouse.HallPart {
    /**
     * The codec reads only the properties, so a decoded part block is always a casing.
     */
    public static final MapCodec<TankHousePartBlock> CODEC = simpleCodec(p -> new TankHousePartBlock(TankHouse.Part.CASING, p));

    private final TankHouse.Part part;

    public TankHousePartBlock(TankHouse.Part part, BlockBehaviour.Properties properties) {
        super(properties);
        this.part = part;
        // New parts start neither formed nor active.
        registerDefaultState(stateDefinition.any()
                .setValue(TankHouse.FORMED, false)
                .setValue(TankHouse.ACTIVE, false));
    }

    @Override
    public TankHouse.Part part() {
        return part;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // A part's state holds just these two flags.
        builder.add(TankHouse.FORMED, TankHouse.ACTIVE);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // A new part may complete a hall. The flags the controller stamps don't count as a change.
        if (!oldState.is(state.getBlock())) TankHouse.wake(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only a real removal wakes the tank house. Setting FORMED or ACTIVE keeps the same block,
        // so it does not wake it.
        if (!state.is(newState.getBlock())) TankHouse.wake(level, pos);
        super.onRemove(state, level, pos, newState, moved);
    }
}
