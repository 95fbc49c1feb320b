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

    @Override
    public int getSlots() {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public int getSlotLimit(int slot) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        throw new UnsupportedOperationException("stand-in");
    }
}
