// Stand-in for NeoForge's SidedInvWrapper (written from the mod's calls; not the real source).
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** The slots a worldly container shows on one side (all slots for a null side), as an item handler. */
public class SidedInvWrapper implements IItemHandler {
    protected final WorldlyContainer inv;
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    private int slot(int i) {
        if (side == null) return i >= 0 && i < inv.getContainerSize() ? i : -1;
        int[] slots = inv.getSlotsForFace(side);
        return i >= 0 && i < slots.length ? slots[i] : -1;
    }

    @Override
    public int getSlots() {
        return side == null ? inv.getContainerSize() : inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int i) {
        int slot = slot(i);
        return slot < 0 ? ItemStack.EMPTY : inv.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int i, ItemStack stack, boolean simulate) {
        int slot = slot(i);
        if (stack.isEmpty() || slot < 0 || !isItemValid(i, stack)) return stack;
        ItemStack there = inv.getItem(slot);
        if (!there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) return stack;
        int n = Math.min(stack.getCount(), inv.getMaxStackSize(stack) - there.getCount());
        if (n <= 0) return stack;
        if (!simulate) inv.setItem(slot, stack.copyWithCount(there.getCount() + n));
        return n == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - n);
    }

    @Override
    public ItemStack extractItem(int i, int amount, boolean simulate) {
        int slot = slot(i);
        ItemStack there = slot < 0 ? ItemStack.EMPTY : inv.getItem(slot);
        if (amount <= 0 || there.isEmpty() || !inv.canTakeItemThroughFace(slot, there, side)) return ItemStack.EMPTY;
        return simulate ? there.copyWithCount(Math.min(amount, there.getCount())) : inv.removeItem(slot, amount);
    }

    @Override
    public int getSlotLimit(int i) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int i, ItemStack stack) {
        int slot = slot(i);
        return slot >= 0 && inv.canPlaceItemThroughFace(slot, stack, side) && inv.canPlaceItem(slot, stack);
    }
}
