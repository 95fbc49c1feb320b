package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.value.Cellar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Reads the goods out of a storage block entity, and takes them back out.
 * {@link FurnitureBlockEntity} and {@link WineRackBlockEntity} keep their items differently,
 * so callers go through this.
 */
public final class Stored {
    private Stored() {}

    // Brings a rack's bottles to account at today, on the server only.
    private static void book(WineRackBlockEntity rack) {
        Level level = rack.getLevel();
        // Booking only happens on the server. On the client the bottles keep whatever age they
        // were last synced with.
        if (level != null && !level.isClientSide) {
            rack.book(BlockUtil.today(level), Cellar.classOf(level, rack.getBlockPos()));
        }
    }

    /** Copies of the goods behind a block entity, wherever they are kept. */
    public static List<ItemStack> goods(@Nullable BlockEntity be) {
        // Furniture keeps its own goods list, so it skips the rack's booking and slot scan.
        if (be instanceof FurnitureBlockEntity furniture) {
            return furniture.goods();
        }
        List<ItemStack> out = new ArrayList<>();
        if (be instanceof WineRackBlockEntity rack) {
            // Booked first so the copies carry their age up to today.
            book(rack);
            for (int i = 0; i < rack.getContainerSize(); i++) {
                if (!rack.getItem(i).isEmpty()) {
                    out.add(rack.getItem(i).copy());
                }
            }
        }
        return out;
    }

    /**
     * Take up to {@code count} of the item matching {@code like}, at most one stack, out of a
     * block entity. Stops at a shortfall and keeps whatever was found.
     */
    public static ItemStack take(@Nullable BlockEntity be, ItemStack like, int count) {
        if (like.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        // The request is capped at one stack of the item. Asking for 100 of a 64-stack item takes
        // at most 64.
        int want = Math.min(count, like.getMaxStackSize());
        if (be instanceof FurnitureBlockEntity furniture) {
            ItemStack out = ItemStack.EMPTY;
            // Keeps pulling pieces until the goal is met or the furniture returns nothing.
            while (out.getCount() < want) {
                ItemStack piece = furniture.take(like);
                if (piece.isEmpty()) {
                    break;
                }
                if (out.isEmpty()) {
                    out = piece;
                } else {
                    out.grow(piece.getCount());
                }
            }
            return out;
        }
        if (be instanceof WineRackBlockEntity rack) {
            // Account the age up before anything leaves the rack.
            book(rack);
            ItemStack out = ItemStack.EMPTY;
            for (int i = 0; i < rack.getContainerSize() && out.getCount() < want; i++) {
                ItemStack stack = rack.getItem(i);
                // Matches on item and components, so bottles whose data differs are never merged
                // into one stack.
                if (stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, like)) {
                    continue;
                }
                // Takes no more than is still wanted or than the slot holds. With 5 wanted and 3
                // in the slot, it takes 3 and looks for 2 in later slots.
                ItemStack taken = rack.removeItem(i, Math.min(want - out.getCount(), stack.getCount()));
                if (out.isEmpty()) {
                    out = taken;
                } else {
                    out.grow(taken.getCount());
                }
            }
            return out;
        }
        // Null or any other block entity gives nothing.
        return ItemStack.EMPTY;
    }

    /** The player a block entity belongs to, or null if it belongs to nobody. */
    @Nullable
    public static UUID owner(@Nullable BlockEntity be) {
        // Racks and all other block entities report no owner.
        return be instanceof FurnitureBlockEntity furniture ? furniture.owner() : null;
    }
}
