// Stand-in for Minecraft's ContainerSynchronizer (written from the mod's calls; not the real source).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Where a server menu sends its changed slots and data values. */
public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    void sendDataChange(AbstractContainerMenu menu, int index, int value);
}
