/*
 * Holds a whisky cask as a horizontally facing block whose entity tracks the spirit and its
 * ageing. A server-side ticker runs CaskBlockEntity.serverTick, and placement books the cask from
 * the current day. Using new-make spirit on the cask pours units in. Using a glass bottle previews
 * the bottle, charges the bottling duty through MoneyAPI and then draws the real bottle. An
 * empty-handed click brings the booking up to date with the market day and the cellar class,
 * values an item copy of the cask and reports the result along with a cellar message.
 */
package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonvault.item.WhiskyBottleItem;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Cellar;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A whisky cask: faceable, ticked on the server for ageing. */
public class CaskBlock extends BaseEntityBlock {
    public static final MapCodec<CaskBlock> CODEC = simpleCodec(CaskBlock::new);

    public CaskBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HorizontalDirectionalBlock.FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The cask faces the placer: a player looking north gets a cask facing south, toward them.
        return defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return ModelShapes.of("whisky_cask", state.getValue(HorizontalDirectionalBlock.FACING));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CaskBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so ageing runs only on the server.
        return level.isClientSide ? null
                : createTickerHelper(type, ModBlockEntities.WHISKY_CASK.get(), CaskBlockEntity::serverTick);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // a newly placed cask is booked from today, with cellar class -1
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CaskBlockEntity be) {
            be.book(BlockUtil.today(level), -1);
        }
    }

    // held new-make spirit fills the cask; an empty glass bottle draws a bottle
    // once the spirit is old enough, after the bottling duty is paid
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof CaskBlockEntity be)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (stack.is(ModItems.NEW_MAKE_SPIRIT.get())) {
            if (!level.isClientSide) {
                // fill may accept only part of the stack, and only the accepted count leaves the
                // hand; e.g. if it takes 10 of 64, 54 stay held, and zero means nothing was
                // poured.
                int filled = be.fill(Contents.OWN, stack.getCount(), BlockUtil.today(level));
                if (filled > 0) {
                    stack.shrink(filled);
                    level.playSound(null, pos, SoundEvents.BOTTLE_EMPTY, SoundSource.BLOCKS, 1.0F, 0.9F);
                    // The message shows the cask's units after filling against CAPACITY.
                    player.displayClientMessage(Component.translatable("tycoonvault.cask.filled",
                            be.cask().units(), CaskBlockEntity.CAPACITY), true);
                } else {
                    player.displayClientMessage(Component.translatable("tycoonvault.cask.cannot_fill"), true);
                }
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        if (stack.is(Items.GLASS_BOTTLE)) {
            if (!level.isClientSide) {
                // This branch runs only on the server, so the level is a ServerLevel and the
                // market is read from its server.
                Market market = Market.of(((ServerLevel) level).getServer());
                // the duty is worked out on a preview of the bottle and charged up front
                ItemStack preview = be.preview(market.day(), market.params().whiskyMinAge(),
                        market.params().angelsShare());
                // Charging happens before bottling, so a player without funds draws nothing; a
                // duty of zero skips the charge entirely.
                long duty = Valuation.bottlingDuty(preview, market);
                if (duty > 0 && !MoneyAPI.charge(player, duty).success()) {
                    player.displayClientMessage(Component.translatable(
                            "tycoonvault.cask.duty_no_money", MoneyAPI.format(duty)), true);
                    return ItemInteractionResult.sidedSuccess(level.isClientSide);
                }
                // The real draw uses the same day, minimum age and angels' share as the preview,
                // so the bottle matches what the duty was priced on.
                ItemStack bottle = be.bottle(market.day(),
                        market.params().whiskyMinAge(), market.params().angelsShare());
                // The duty note is shown only when a bottle came out and a duty was due.
                if (!bottle.isEmpty() && duty > 0) {
                    player.displayClientMessage(Component.translatable(
                            "tycoonvault.cask.duty", MoneyAPI.format(duty)), true);
                }
                if (bottle.isEmpty()) {
                    // a filled cask is still too young; otherwise it is empty
                    player.displayClientMessage(be.filled()
                            ? Component.translatable("tycoonvault.cask.too_young",
                            market.params().whiskyMinAge(), be.age(market.day()))
                            : Component.translatable("tycoonvault.cask.empty"), true);
                } else {
                    // One empty bottle is used per draw, and the filled bottle goes to the player
                    // through BlockUtil.give.
                    stack.consume(1, player);
                    BlockUtil.give(player, bottle);
                    level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other held item falls through to the default interaction.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Messages are sent only from the server; the client just returns success.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof CaskBlockEntity be) {
            if (!be.filled()) {
                // An empty cask says so in chat and still gets the cellar line below.
                player.displayClientMessage(Component.translatable("tycoonvault.cask.empty"), false);
            } else {
                // bring the cask's ageing up to date before reporting on it
                Market market = Market.of(((ServerLevel) level).getServer());
                // The cellar class here comes from Cellar.classOf at this position, unlike
                // placement, which books with -1.
                be.book(market.day(), Cellar.classOf(level, pos));
                Contents.Cask cask = be.cask();
                // an item copy of this cask, used to value it
                ItemStack probe = new ItemStack(ModItems.WHISKY_CASK_ITEM.get());
                probe.set(ModComponents.CASK.get(), cask);
                // Storage is copied only when present, so otherwise the probe carries no storage
                // component.
                if (be.storage() != null) probe.set(ModComponents.STORAGE.get(), be.storage());
                // The report gives the distillery name, the age as of the market day, the amount
                // available after the angels' share, and the probe's value formatted as money.
                player.displayClientMessage(Component.translatable("tycoonvault.cask.info",
                        WhiskyBottleItem.distilleryName(cask.distillery()),
                        be.age(market.day()),
                        Valuation.available(cask, market.day(), market.params().angelsShare()),
                        MoneyAPI.format(Valuation.value(probe, market))), false);
            }
            // The cellar message is sent whether or not the cask is filled.
            player.displayClientMessage(CaskMessages.cellar(level, pos), false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
