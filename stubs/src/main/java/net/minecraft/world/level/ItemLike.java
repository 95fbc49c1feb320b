// Stand-in for Minecraft's ItemLike (written from the mod's calls; not the real source).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (an item, a block, a holder). */
public interface ItemLike {
    Item asItem();
}
