/*
 * Turns malt into new make spirit on the server when a heat source sits directly beneath the
 * block. Clicking with any other item passes through to the default interaction. Both useItemOn
 * and useWithoutItem consult heated, so a cold still refuses the malt and tells the player why. An
 * empty-hand click reports what the still is missing.
 */
package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Pot still. Malt goes in, new make spirit comes out. Needs heat, refuses without it. */
public class StillBlock extends Block {
    /**
     * Codec built from the properties-only constructor and handed back by codec().
     */
    public static final MapCodec<StillBlock> CODEC = simpleCodec(StillBlock::new);

    /** Malt per run. */
    public static final int MALT = 4;

    public StillBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    /**
     * Looks only at pos.below(), so a fire two blocks down does not count; any block in the fire
     * tag, lava, a magma block or a lit campfire does.
     */
    public static boolean heated(Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(BlockTags.FIRE)
                || below.is(Blocks.LAVA)
                || below.is(Blocks.MAGMA_BLOCK)
                || CampfireBlock.isLitCampfire(below);
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(ModItems.MALT.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // All checks and item changes happen on the server only, so the client never predicts the
        // outcome.
        if (!level.isClientSide) {
            // Heat is checked before count, so a cold still holding 2 malt reports cold rather
            // than the shortfall.
            if (!heated(level, pos)) {
                player.displayClientMessage(
                        Component.translatable("tycoonvault.still.cold"), true);
            } else if (stack.getCount() < MALT) {
                player.displayClientMessage(
                        Component.translatable("tycoonvault.still.need", MALT), true);
            } else {
                // Takes exactly MALT per click, so 10 malt leaves 6 and yields one spirit; a
                // second click is needed for another run.
                stack.shrink(MALT);
                BlockUtil.give(player, new ItemStack(ModItems.NEW_MAKE_SPIRIT.get()));
                // A null player means every nearby listener, the clicking player included, hears
                // the brew sound.
                level.playSound(null, pos, SoundEvents.BREWING_STAND_BREW, SoundSource.BLOCKS, 1f, 0.8f);
                ((ServerLevel) level).sendParticles(ParticleTypes.CLOUD,
                        pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 6, 0.15, 0.1, 0.15, 0.01);
            }
        }
        // Reached on every malt click, even cold or short ones, so the click always counts as
        // handled and no default interaction follows.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(
            BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide) {
            // A warm still clicked with an empty hand is told how much malt it needs; a cold one
            // is told it needs heat.
            player.displayClientMessage(Component.translatable(
                    heated(level, pos) ? "tycoonvault.still.need" : "tycoonvault.still.cold", MALT), true);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
