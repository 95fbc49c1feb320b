// Stand-in for Minecraft's WorldlyContainer (written from the mod's calls; not the real source).
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

/** A container whose slots hoppers reach per face. */
public interface WorldlyContainer extends Container {
    int[] getSlotsForFace(Direction side);

    boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side);

    boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side);
}
