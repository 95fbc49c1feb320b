// Stand-in for the Jade API's BlockAccessor (written from the mod's calls; not the real source).
package snownee.jade.api;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;

/** A block looked at. */
public interface BlockAccessor extends Accessor<BlockHitResult> {
    BlockEntity getBlockEntity();
}
