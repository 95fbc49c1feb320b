// Stand-in for Minecraft's BlockState (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import standin.Tags;

/** A block with property values; it forwards to the block's behaviour. */
public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, StateDefinition<Block, ?> definition, int index) {
        super(owner, definition, index);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return Tags.contains(tag, owner);
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean liquid() {
        return owner.properties().liquid;
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties().requiresCorrectToolForDrops;
    }

    public int getLightEmission() {
        return owner.properties().lightEmission.applyAsInt(this);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public float getShadeBrightness(BlockGetter level, BlockPos pos) {
        return owner.getShadeBrightness(this, level, pos);
    }

    public boolean propagatesSkylightDown(BlockGetter level, BlockPos pos) {
        return owner.propagatesSkylightDown(this, level, pos);
    }

    /** Whether the face is a full square of the collision shape (something can stand on it). */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // The face is tested on the collision shape; Minecraft instead asks the block for its
        // support shape, which is the collision shape only for blocks that do not override it.
        return Block.isFaceFull(getCollisionShape(level, pos), face);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean moved) {
        owner.onPlace(this, level, pos, oldState, moved);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moved) {
        owner.onRemove(this, level, pos, newState, moved);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock e ? e.getTicker(level, this, type) : null;
    }
}
