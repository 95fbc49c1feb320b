// Stand-in for Minecraft's BlockPlaceContext (written from the mod's calls; not the real source).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

/** An item placing a block: the target is the clicked cell if it can be replaced, else the cell beside the face. */
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        return getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(getClickedFace());
    }
}
