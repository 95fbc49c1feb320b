package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.value.Cellar;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rack of wine and whisky bottles. A nine by two grid of slots whose bottles are brought to
 * account against the cellar the rack stands in.
 */
public class WineRackBlockEntity extends BaseContainerBlockEntity {
    /**
     * 18 slots fill the 9 by 2 chest menu. SIZE and the menu's two rows must change together.
     */
    public static final int SIZE = 18;

    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    // The cellar class this rack sits in, -1 until known.
    private int cellar = -1;

    public WineRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WINE_RACK.get(), pos, state);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.tycoonvault.wine_rack");
    }

    @Override
    public NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // The last argument is the row count and must match SIZE / 9.
        return new ChestMenu(MenuType.GENERIC_9x2, id, inventory, this, 2);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Wine or whisky only; anything else doesn't belong in the rack.
        Cellar.Kind kind = Cellar.kindOf(stack);
        // This is the gate for hoppers and menu slots. Stacks of any other kind are refused.
        return kind == Cellar.Kind.WINE || kind == Cellar.Kind.WHISKY;
    }

    /** Cellar class of where the rack stands. Computed on first use and cached. */
    public int cellarClass() {
        // The class is cached only once a level is set. Before that the method keeps returning -1.
        // Once cached it is never recomputed here; only book() replaces it.
        if (cellar < 0 && level != null) {
            cellar = Cellar.classOf(level, worldPosition);
        }
        return cellar;
    }

    /** Files an incoming bottle at today, with no cellar class, before it is stored. */
    @Override
    public void setItem(int slot, ItemStack stack) {
        if (level != null && !level.isClientSide) {
            if (!stack.isEmpty()) {
                // An incoming bottle is accounted with class -1, not with this rack's class.
                // Client copies are never touched.
                Cellar.account(stack, BlockUtil.today(level), -1, Config.STORAGE_STRENGTH.get());
            }
        }
        // Accounted before super stores it, so the slot always holds a stamped stack.
        super.setItem(slot, stack);
    }

    /** Book a slot's bottle to today before it is removed. */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        // The bottle is booked first, so the part split off carries its age up to today.
        bookSlot(slot);
        return super.removeItem(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        bookSlot(slot);
        return super.removeItemNoUpdate(slot);
    }

    private void bookSlot(int slot) {
        // Slots out of range or empty are left to super untouched.
        if (level != null && !level.isClientSide && slot >= 0 && slot < items.size()
                && !items.get(slot).isEmpty()) {
            Cellar.account(items.get(slot), BlockUtil.today(level), cellarClass(), Config.STORAGE_STRENGTH.get());
        }
    }

    /**
     * Bring every bottle in here to account at the given day and cellar class. Marks the block
     * entity changed only if something actually moved, so a quiet tick writes nothing to disk.
     */
    public void book(int today, int cls) {
        // The class is stored even if no bottle changes, so cellarClass() follows the latest
        // reading.
        cellar = cls;
        boolean changed = false;
        for (ItemStack stack : items) {
            if (stack.isEmpty()) {
                continue;
            }
            // A snapshot of the patch taken before accounting. Any difference after means the
            // bottle's data really moved.
            var before = stack.getComponentsPatch();
            Cellar.account(stack, today, cls, Config.STORAGE_STRENGTH.get());
            changed |= !before.equals(stack.getComponentsPatch());
        }
        if (changed) {
            setChanged();
        }
    }

    /** Server tick. Books the rack every 100 ticks, staggered by position. */
    public static void serverTick(
            Level level, BlockPos pos, BlockState state, WineRackBlockEntity rack) {
        // Fires once every 100 ticks, offset by position. With a position value of 37 it runs at
        // game time 1063, 1163 and so on. A negative sum still hits zero once per 100, since the
        // remainder keeps its sign.
        if ((level.getGameTime() + pos.asLong()) % 100L != 0) {
            return;
        }
        // The class is looked up again every time, so a rack in a changed cellar is reclassified.
        rack.book(BlockUtil.today(level), Cellar.classOf(level, pos));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh list is needed because slots missing from the tag must come out empty, not keep
        // their old items.
        items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Saves without the key fall back to -1, meaning not yet known.
        cellar = tag.contains("cellar") ? tag.getInt("cellar") : -1;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putInt("cellar", cellar);
    }
}
