// Stand-in for Minecraft's AbstractContainerMenu (written from the mod's calls; not the real source).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import java.util.ArrayList;
import java.util.List;

/** A menu: its slots, its synced data values and what the player may do with them. */
public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    protected static void checkContainerSize(Container container, int size) {
        if (container.getContainerSize() < size) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + size);
        }
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Server: where broadcastChanges sends what changed (the player who has the menu open). */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    /** Server: sends the slots and data values that changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (i < lastSlots.size() && ItemStack.matches(lastSlots.get(i), now)) continue;
            if (i < lastSlots.size()) lastSlots.set(i, now.copy());
            else lastSlots.add(now.copy());
            if (synchronizer != null) synchronizer.sendSlotChange(this, i, now);
        }
        int index = 0;
        for (ContainerData data : dataSlots) {
            for (int k = 0; k < data.getCount(); k++, index++) {
                int now = data.get(k);
                if (index < lastData.size() && lastData.get(index) == now) continue;
                if (index < lastData.size()) lastData.set(index, now);
                else lastData.add(now);
                if (synchronizer != null) synchronizer.sendDataChange(this, index, now);
            }
        }
    }

    /** Client: a slot as the server sent it (stateId is not tracked). */
    public void setItem(int slot, int stateId, ItemStack stack) {
        getSlot(slot).set(stack);
    }

    /** Client: a data value as the server sent it, by its index over all added data. */
    public void setData(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.getCount()) {
                data.set(index, value);
                return;
            }
            index -= data.getCount();
        }
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** The menu closes for the player. */
    public void removed(Player player) {
    }

    /** Moves the stack into slots start..end-1 (backwards if asked): first onto equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean backwards) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(backwards ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                if (pass == 0 && !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there)) {
                    int room = slot.getMaxStackSize(there) - there.getCount();
                    if (room > 0) {
                        int k = Math.min(room, stack.getCount());
                        there.grow(k);
                        stack.shrink(k);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && there.isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
