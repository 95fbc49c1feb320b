// Stand-in for Minecraft's Container (written from the mod's calls; not the real source).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Numbered item slots. */
public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    ItemStack removeItem(int slot, int amount);

    ItemStack removeItemNoUpdate(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    boolean stillValid(Player player);

    void clearContent();

    default int getMaxStackSize() {
        return 99;
    }

    default int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    default void startOpen(Player player) {
    }

    default void stopOpen(Player player) {
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    /** A block entity's container stays usable while it is still in its level and the player is near. */
    static boolean stillValidBlockEntity(BlockEntity be, Player player) {
        return be.getLevel() != null && be.getLevel().getBlockEntity(be.getBlockPos()) == be
                && player.canInteractWithBlock(be.getBlockPos(), 4.0);
    }
}
