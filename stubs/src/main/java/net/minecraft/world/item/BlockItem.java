// Stand-in for Minecraft's BlockItem (written from the mod's calls; not the real source).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

/** The item of a block; it shares the block's name and places the block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block where the click says; its block entity takes the item's components, then setPlacedBy. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.getLevel();
        BlockPos pos = place.getClickedPos();
        BlockState state = level.getBlockState(pos).canBeReplaced() ? block.getStateForPlacement(place) : null;
        if (state == null || !level.isUnobstructed(state, pos, CollisionContext.empty()) || !level.setBlock(pos, state, Block.UPDATE_ALL)) {
            return InteractionResult.FAIL;
        }
        ItemStack stack = place.getItemInHand();
        BlockEntity be = level.getBlockEntity(pos);
        if (be != null) be.applyComponentsFromItemStack(stack);
        block.setPlacedBy(level, pos, state, place.getPlayer(), stack);
        stack.consume(1, place.getPlayer());
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
