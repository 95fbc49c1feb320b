/*
 * Defines a press block that takes four grape-tagged items from the held stack and gives the
 * player one grape must. Any other held item falls through to the bare-hand use, which only shows
 * how many grapes are needed.
 */
package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.registry.ModTags;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The wine press — turns {@link #GRAPES} grapes into one {@link ModItems#GRAPE_MUST}.
 */
public class PressBlock extends Block {
	/**
	 * The block has no settings beyond its properties, so the codec rebuilds it from those alone.
	 */
	public static final MapCodec<PressBlock> CODEC = simpleCodec(PressBlock::new);

	/** Grapes used per press. */
	public static final int GRAPES = 4;

	public PressBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return CODEC;
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		if (!stack.is(ModTags.GRAPES)) {
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}

		// Only the server changes the stack and gives items, while both sides return a sided
		// success so the client shows the use.
		if (!level.isClientSide) {
			// With fewer than four grapes nothing is taken, and the hint shows above the hotbar
			// because the overlay flag is true.
			if (stack.getCount() < GRAPES) {
				player.displayClientMessage(Component.translatable("tycoonvault.press.need", GRAPES), true);
			} else {
				// For example, a stack of 10 grapes drops to 6 and yields one must.
				stack.shrink(GRAPES);
				BlockUtil.give(player, new ItemStack(ModItems.GRAPE_MUST.get()));
				// The null player means everyone nearby hears the sound, the presser included.
				level.playSound(null, pos, SoundEvents.HONEY_BLOCK_SLIDE, SoundSource.BLOCKS, 1.0F, 0.8F);
			}
		}

		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (!level.isClientSide) {
			// A bare-hand use only repeats the grapes-needed hint and consumes nothing.
			player.displayClientMessage(Component.translatable("tycoonvault.press.need", GRAPES), true);
		}

		return InteractionResult.sidedSuccess(level.isClientSide);
	}
}
