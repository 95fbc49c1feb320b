// Stand-in for Minecraft's ContainerHelper (written from the mod's calls; not the real source).
package net.minecraft.world;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import java.util.List;

/** Slot lists to and from "Items": a list of stacks with a "Slot" byte each (empty slots left out). */
public final class ContainerHelper {
    private ContainerHelper() {}

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            CompoundTag slot = new CompoundTag();
            slot.putByte("Slot", (byte) i);
            list.add(items.get(i).save(registries, slot));
        }
        tag.put("Items", list);
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items, HolderLookup.Provider registries) {
        for (Tag t : tag.getList("Items", Tag.TAG_COMPOUND)) {
            CompoundTag slot = (CompoundTag) t;
            int i = slot.getByte("Slot") & 255;
            if (i < items.size()) items.set(i, ItemStack.parse(registries, slot).orElse(ItemStack.EMPTY));
        }
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0
                ? items.get(slot).split(amount) : ItemStack.EMPTY;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }
}
