/*
 * Lets players fill a fermenter with grape must and draw wine from it once the must has fermented.
 * The server does the work, and both sides return success. This block reads the held item, asks
 * its block entity to add must or bottle wine, and reports the result. The ferment time and the
 * day come from the market, and the cellar around the position is passed in when a bottle is
 * drawn.
 */
package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Cellar;
import com.obnerel.tycoonvault.value.Market;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A fermenter: grape must goes in, and once fermented an empty glass bottle draws homemade wine. */
public class FermenterBlock extends BaseEntityBlock {
    /**
     * The codec builds the block from its properties alone, since a fermenter carries no other
     * settings.
     */
    public static final MapCodec<FermenterBlock> CODEC = simpleCodec(FermenterBlock::new);

    public FermenterBlock(Properties properties) {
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
        // Each fermenter gets its own block entity, which keeps the must between clicks.
        return new FermenterBlockEntity(pos, state);
    }

    // held grape must starts or joins the day's make; an empty glass bottle draws a bottle of
    // wine once the make has fermented
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Without the fermenter's block entity, the click falls back to the default handling.
        if (!(level.getBlockEntity(pos) instanceof FermenterBlockEntity be)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (stack.is(ModItems.GRAPE_MUST.get())) {
            if (!level.isClientSide) {
                // Only the must taken leaves the hand.
                int added = be.add(stack.getCount(), BlockUtil.today(level));
                // add returns how many items of must it took, which may be fewer than the player
                // holds. For example, if it takes 5 of 20 held, 15 stay in hand.
                if (added > 0) {
                    stack.shrink(added);
                    level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.BLOCKS, 1.0F, 0.8F);
                    // The true flag puts the message on the action bar, showing the new fill level
                    // against CAPACITY.
                    player.displayClientMessage(Component.translatable("tycoonvault.fermenter.filled",
                            be.must(), FermenterBlockEntity.CAPACITY), true);
                } else {
                    player.displayClientMessage(Component.translatable("tycoonvault.fermenter.cannot_fill"), true);
                }
            }
            // Success is returned on both sides, so the client goes no further while the server
            // does the work.
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (stack.is(Items.GLASS_BOTTLE)) {
            if (!level.isClientSide) {
                Market market = Market.of(((ServerLevel) level).getServer());
                // The ferment time is read from the market's parameters on each click, and the
                // same value feeds both bottle and daysLeft.
                int days = market.params().fermentDays();
                // The cellar the fermenter stands in sets the wine's quality.
                ItemStack wine = be.bottle(market.day(), days, Cellar.classOf(level, pos));
                // An EMPTY result means nothing could be drawn. With must inside, the player is
                // told how many days remain; otherwise, that the fermenter is empty.
                if (wine.isEmpty()) {
                    player.displayClientMessage(be.must() > 0
                            ? Component.translatable("tycoonvault.fermenter.days_left", be.daysLeft(market.day(), days))
                            : Component.translatable("tycoonvault.fermenter.empty"), true);
                } else {
                    // One glass bottle is used per draw, and the wine goes to the inventory or is
                    // dropped at the player when it does not fit.
                    stack.consume(1, player);
                    BlockUtil.give(player, wine);
                    level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other held item falls through, so useWithoutItem can still report.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The false flag sends these reports to chat rather than to the action bar.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof FermenterBlockEntity be) {
            Market market = Market.of(((ServerLevel) level).getServer());
            player.displayClientMessage(be.must() > 0
                    ? Component.translatable("tycoonvault.fermenter.info", be.must(),
                    be.daysLeft(market.day(), market.params().fermentDays()))
                    : Component.translatable("tycoonvault.fermenter.empty"), false);
            // The cellar report follows, since the cellar sets the quality.
            player.displayClientMessage(CaskMessages.cellar(level, pos), false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
