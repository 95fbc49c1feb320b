// Stand-in for Minecraft's Inventory (written from the mod's calls; not the real source).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 the hotbar) and the off hand (slot 40; 36-39 are armour). */
public class Inventory implements Container {
    public static final int OFFHAND_SLOT = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    private NonNullList<ItemStack> list(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private int local(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Puts the stack onto equal stacks, then into empty main slots; true if it all went in (the stack is emptied). */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Only main slots 0-35 are tried, in index order; Minecraft's Inventory tops up the
        // selected slot and the off hand first.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
                ItemStack there = items.get(i);
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                    int k = Math.min(getMaxStackSize(there) - there.getCount(), stack.getCount());
                    if (k > 0) {
                        there.grow(k);
                        stack.shrink(k);
                    }
                } else if (pass == 1 && there.isEmpty()) {
                    items.set(i, stack.split(getMaxStackSize(stack)));
                }
            }
        }
        setChanged();
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < getContainerSize() ? list(slot).get(local(slot)) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        return ContainerHelper.removeItem(list(slot), local(slot), amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(list(slot), local(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        list(slot).set(local(slot), stack);
    }

    /**
     * Does nothing here; Minecraft's Inventory counts each change in this call.
     */
    @Override
    public void setChanged() {
    }

    /**
     * Always true in this stub; Minecraft's Inventory answers false once its owner is removed or
     * the player is out of reach.
     */
    @Override
    public boolean stillValid(Player p) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
        armor.clear();
        offhand.clear();
    }
}
