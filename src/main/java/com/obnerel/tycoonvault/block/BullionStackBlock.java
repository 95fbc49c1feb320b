/*
 * Keeps a pile of same-kind bullion bars as a block whose state carries the facing, the bar kind
 * and a count that selects the model, while the block entity holds the actual bar items. start
 * places a fresh pile and loads its first bar, add pushes one more bar and then syncs COUNT from
 * the entity, and take pops the top bar and removes the block at zero. useItemOn and
 * useWithoutItem call these only on the server. onRemove drops whatever bars the entity still
 * holds when the block is replaced by something else.
 */
package com.obnerel.tycoonvault.block;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A stack of bullion bars of one kind standing on a surface. The kind and the
 * bar count pick the model. Using a matching bar on it adds one; an empty-handed
 * right-click takes the top bar off.
 */
public class BullionStackBlock extends BaseEntityBlock {
    public static final MapCodec<BullionStackBlock> CODEC = simpleCodec(BullionStackBlock::new);

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<BullionKind> KIND = EnumProperty.create("kind", BullionKind.class);
    /**
     * COUNT runs from 1 to 16 because MAX is the largest capacity; a count above a kind's own
     * capacity is clamped in modelName.
     */
    public static final IntegerProperty COUNT = IntegerProperty.create("count", 1, BullionKind.MAX);

    public BullionStackBlock(Properties properties) {
        super(properties);
        // The default state is a single 1 kg gold bar facing north; start overwrites all three
        // values when placing.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(KIND, BullionKind.GOLD_1KG)
                .setValue(COUNT, 1));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, KIND, COUNT);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** The name of the model this state draws. */
    public static String modelName(BlockState state) {
        BullionKind kind = state.getValue(KIND);
        // The count is clamped to the kind's capacity, so the name never points past the last
        // model; e.g. GOLD_400OZ with COUNT 12 yields bullion_gold_400oz_8.
        return "bullion_" + kind.getSerializedName() + "_" + Math.min(state.getValue(COUNT), kind.capacity());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape is looked up by model name and facing, so it follows the pile's height and
        // rotation.
        VoxelShape shape = ModelShapes.of(modelName(state), state.getValue(FACING));
        // a full-block fallback shape is replaced by a low bar-sized box
        return shape == Shapes.block() ? Block.box(2, 0, 2, 14, 4, 14) : shape;
    }

    // plain lit model: shade flat and let skylight pass
    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BullionStackBlockEntity(pos, state);
    }

    /** Whether a new stack can start at this cell. */
    public static boolean canStart(Level level, BlockPos pos) {
        // The cell below must have a sturdy top face or be another bullion pile, so piles can
        // stand on each other; the target cell must be replaceable and not liquid.
        BlockState ground = level.getBlockState(pos.below());
        return level.getBlockState(pos).canBeReplaced()
                && !level.getBlockState(pos).liquid()
                && (ground.isFaceSturdy(level, pos.below(), Direction.UP)
                || ground.getBlock() instanceof BullionStackBlock);
    }

    /** Start a new slot with this bar: place, load, sound. False when blocked. */
    public static boolean start(Level level, BlockPos pos, ItemStack bar, Direction facing) {
        BullionKind kind = BullionKind.of(bar);
        // Non-bar items are rejected before the world is touched, so no block is placed for them.
        if (kind == null || !canStart(level, pos)) return false;
        BlockState state = ModBlocks.BULLION_STACK.get().defaultBlockState()
                .setValue(FACING, facing)
                .setValue(KIND, kind)
                .setValue(COUNT, 1);
        // Entities standing where the new block's shape would be block the placement.
        if (!level.isUnobstructed(state, pos, CollisionContext.empty())) return false;
        if (!level.setBlock(pos, state, Block.UPDATE_ALL)) return false;
        // The bar is loaded only after placement because the entity exists only once the block is
        // set.
        if (level.getBlockEntity(pos) instanceof BullionStackBlockEntity be && be.add(bar, kind.capacity())) {
            level.playSound(null, pos, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 0.6F, 1.4F);
            return true;
        }
        // If loading fails, the just-placed block is removed again so no empty pile is left
        // behind.
        level.removeBlock(pos, false);
        return false;
    }

    /** Add one bar to an existing slot of the same kind, if it has the room. */
    public static boolean add(Level level, BlockPos pos, ItemStack bar) {
        BlockState state = level.getBlockState(pos);
        BullionKind kind = BullionKind.of(bar);
        // Only a pile of the bar's own kind accepts it; a different kind returns false with
        // nothing changed.
        if (kind == null || !(state.getBlock() instanceof BullionStackBlock)
                || state.getValue(KIND) != kind) {
            return false;
        }
        if (!(level.getBlockEntity(pos) instanceof BullionStackBlockEntity be)
                || !be.add(bar, kind.capacity())) {
            return false;
        }
        // COUNT is re-derived from the entity and clamped to 1..16 so it stays inside the
        // property's range; e.g. five bars on a 1 kg pile give COUNT 5 and the model
        // bullion_gold_1kg_5.
        level.setBlock(pos, state.setValue(COUNT, Math.clamp(be.count(), 1, BullionKind.MAX)), Block.UPDATE_ALL);
        // The pitch rises 0.02 per bar: the fifth bar plays at 1.4 + 0.1 = 1.5.
        level.playSound(null, pos, SoundEvents.NETHERITE_BLOCK_PLACE, SoundSource.BLOCKS, 0.6F, 1.4F + 0.02F * be.count());
        return true;
    }

    /** Remove the top bar; the block goes when the last one is taken. */
    public static ItemStack take(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BullionStackBlock)
                || !(level.getBlockEntity(pos) instanceof BullionStackBlockEntity be)) {
            return ItemStack.EMPTY;
        }
        // The remaining count is read after taking, so taking the last bar leads to removal.
        ItemStack out = be.take();
        int left = be.count();
        if (left == 0) {
            // At zero the block is removed rather than given COUNT 0, which the property does not
            // allow.
            level.removeBlock(pos, false);
        } else {
            level.setBlock(pos, state.setValue(COUNT, left), Block.UPDATE_ALL);
        }
        // The sound plays only when a bar actually came off.
        if (!out.isEmpty()) {
            level.playSound(null, pos, SoundEvents.NETHERITE_BLOCK_BREAK, SoundSource.BLOCKS, 0.5F, 1.6F);
        }
        return out;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        BullionKind kind = BullionKind.of(stack);
        // A non-bar or a bar of a different kind falls through to the default block interaction.
        if (kind == null || kind != state.getValue(KIND)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // full stack: leave it to the default interaction
        if (level.getBlockEntity(pos) instanceof BullionStackBlockEntity be && be.count() >= kind.capacity()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the pile, and the bar leaves the hand only when add succeeded;
        // the client still reports success so the hand swings.
        if (!level.isClientSide && add(level, pos, stack)) stack.consume(1, player);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // only an empty main hand pulls a bar off the stack
        if (!player.getMainHandItem().isEmpty()) return InteractionResult.PASS;
        if (!level.isClientSide) {
            ItemStack out = take(level, pos);
            // If the inventory has no room, the bar is dropped at the player rather than lost.
            if (!out.isEmpty() && !player.getInventory().add(out)) player.drop(out, false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Bars drop only when the block really changes; add and take rewrite the state with the
        // same block, so their COUNT updates do not spill the pile.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof BullionStackBlockEntity be) {
            for (ItemStack bar : be.drain()) {
                // Each bar drops at the centre of the cell, slightly above the floor.
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5, bar);
            }
        }
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, LevelReader level, BlockPos pos, Player player) {
        // Pick-block hands out a copy of the top bar, so the player's stack is separate from the
        // entity's.
        if (level.getBlockEntity(pos) instanceof BullionStackBlockEntity be && !be.top().isEmpty()) {
            return be.top().copy();
        }
        return ItemStack.EMPTY;
    }
}
