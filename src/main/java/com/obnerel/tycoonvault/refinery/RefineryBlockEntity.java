package com.obnerel.tycoonvault.refinery;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base of the refinery machines' block entities. The menu and block dispatch on {@link #kind}.
 * Behaviour is in the subclasses; this carries the inventory and the generic NBT shell they share.
 */
public abstract class RefineryBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
    /** Status flags sent through the menu data. Bit 0 = working, bit 1 = output blocked, bit 2 = no power,
     * bit 3 = disabled, bit 4 = has work but no fuel (furnace-likes). */
    public static final int WORKING = 1;
    public static final int BLOCKED = 2;
    public static final int NO_POWER = 4;
    public static final int DISABLED = 8;
    public static final int NO_FUEL = 16;

    private final RefineryBlock.Kind kind;
    /**
     * Every face exposes every slot, and accepts and outputSlot do the filtering.
     */
    private final int[] allSlots;
    /**
     * This is not final because setItems and loading replace the list.
     */
    protected NonNullList<ItemStack> items;

    protected RefineryBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RefineryBlock.Kind kind) {
        super(type, pos, state);
        this.kind = kind;
        // The list is sized by kind so Kind's slot indices line up with it.
        this.items = NonNullList.withSize(kind.slots(), ItemStack.EMPTY);
        this.allSlots = new int[kind.slots()];
        for (int i = 0; i < allSlots.length; i++)
            allSlots[i] = i;
    }

    public RefineryBlock.Kind kind() {
        return kind;
    }

    public abstract void serverTick(Level level, BlockPos pos, BlockState state);

    /** The synced values the menu exposes to the client. */
    protected abstract ContainerData data();

    /** Items a broken machine hands back besides its inventory. None by default. */
    public List<ItemStack> leftovers() {
        return List.of();
    }

    /** Runs as the machine comes apart. */
    public void dismantle(Level level, BlockState state) {
    }

    public int dataValue(int index) {
        return data().get(index);
    }

    protected abstract void saveExtra(CompoundTag tag);

    protected abstract void loadExtra(CompoundTag tag);

    /** Sets the ACTIVE block state, only on an actual change. */
    protected void setActive(Level level, BlockPos pos, BlockState state, boolean active) {
        // Skipping the unchanged case avoids a block update on every tick.
        if (state.getValue(RefineryBlock.ACTIVE) != active)
            level.setBlock(pos, state.setValue(RefineryBlock.ACTIVE, active), Block.UPDATE_ALL);
    }

    /** The master disable bit every machine reports. */
    protected int flagsDisabled() {
        return Refining.enabled() ? 0 : DISABLED;
    }

    /** Whether the slot has room for the whole stack. */
    protected boolean canTake(int slot, ItemStack stack) {
        // The check is all or nothing: a stack that only partly fits counts as no room.
        ItemStack in = items.get(slot);
        return in.isEmpty() || ItemStack.isSameItemSameComponents(in, stack)
                && in.getCount() + stack.getCount() <= in.getMaxStackSize();
    }

    /**
     * The caller checks canTake first. The empty case stores a copy, so a template stack reused
     * across calls, as flush does, is never put in a slot itself.
     */
    protected void give(int slot, ItemStack stack) {
        ItemStack in = items.get(slot);
        if (in.isEmpty())
            items.set(slot, stack.copy());
        else
            in.grow(stack.getCount());
    }

    // -- inventory plumbing shared across all machines --

    @Override
    protected Component getDefaultName() {
        return Component.translatable(getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> list) {
        this.items = list;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return new RefineryMenu(id, inventory, this, data(), kind);
    }

    @Override
    public int getContainerSize() {
        return kind.slots();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return kind.accepts(slot, stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return allSlots;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return kind.accepts(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == kind.outputSlot();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Starting from a fresh empty list makes slots absent from the tag load empty instead of
        // keeping earlier contents.
        this.items = NonNullList.withSize(kind.slots(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        loadExtra(tag);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        saveExtra(tag);
    }

    protected static int permille(long value, long total) {
        // The result is clamped to 0..1000 and is 0 for a non-positive total. For example, 30 of
        // 200 gives 150. The multiply happens in long, so large values don't overflow int first.
        return total <= 0 ? 0 : (int) Math.max(0, Math.min(1000, value * 1000 / total));
    }
}
