// Stand-in for NeoForge's IItemHandler (written from the mod's calls; not the real source).
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

/** Item slots other blocks can insert into and extract from. */
public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Returns what did not fit. */
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
