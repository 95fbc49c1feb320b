// Stand-in for Minecraft's BlockItem (written from the mod's calls; not the real source).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item of a block; it shares the block's name. */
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

    @Override
    public String getDescriptionId() {
        return block.getDescriptionId();
    }
}
