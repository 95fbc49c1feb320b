/*
 * Lays out and runs the container screen shared by all refinery machines, with slot layout, synced
 * data size and status index chosen by the machine's kind. The server passes the machine's
 * container and data, while the client constructor reads only a kind byte and builds local
 * containers of the same sizes so slot and data indices match. Machine slots are added first, then
 * 27 inventory slots and 9 hotbar slots, and quickMoveStack relies on that order. The
 * constructor's startOpen is paired with stopOpen in removed.
 */
package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Menu shared by every refinery machine. Slot positions and synced data
 * depend on the machine's kind. */
public class RefineryMenu extends AbstractContainerMenu {
    private final Container container;
    private final ContainerData data;
    private final RefineryBlock.Kind kind;

    // Client-side construction from the menu-open buffer: the kind byte alone.
    public RefineryMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(id, inventory, null, null, RefineryBlock.Kind.of(buf.readByte()));
    }

    public RefineryMenu(int id, Inventory inventory, Container container, ContainerData data,
                        RefineryBlock.Kind kind) {
        super(ModMenus.REFINERY.get(), id);
        this.kind = kind;
        // Null on the client; an empty container of kind.slots() keeps checkContainerSize and
        // every slot index valid, and the data below is filled by syncing through addDataSlots.
        this.container = container != null ? container : new SimpleContainer(kind.slots());
        this.data = data != null ? data : new SimpleContainerData(kind.dataSize());
        checkContainerSize(this.container, kind.slots());
        this.container.startOpen(inventory.player);

        int[][] at = positions(kind);
        for (int i = 0; i < kind.slots(); i++) {
            // The loop counter changes each pass, so the anonymous slot needs its own final copy
            // for mayPlace.
            int index = i;
            addSlot(new Slot(this.container, i, at[i][0], at[i][1]) {
                @Override public boolean mayPlace(ItemStack stack) { return kind.accepts(index, stack); }
            });
        }
        int top = inventoryTop(kind);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col, 8 + col * 18, top + 58));
        addDataSlots(this.data);
    }

    /** Machine slot coordinates, in slot index order. */
    public static int[][] positions(RefineryBlock.Kind kind) {
        return switch (kind) {
            case FURNACE -> new int[][]{ {56, 17}, {56, 53}, {116, 35} };
            case CELL -> new int[][]{ {56, 35}, {116, 35}, {56, 58}, {74, 58}, {92, 58}, {110, 58} };
            case CASTING -> new int[][]{ {8, 20}, {152, 20} };
            case TANK_HOUSE -> new int[][]{ {26, 38}, {134, 38} };
        };
    }

    /** Top of the player's three inventory rows; the hotbar follows 4 px below. */
    public static int inventoryTop(RefineryBlock.Kind kind) {
        return switch (kind) {
            case FURNACE -> 96;
            case CELL -> 112;
            case CASTING -> 108;
            case TANK_HOUSE -> 118;
        };
    }

    public RefineryBlock.Kind kind() { return kind; }

    /** Screen read of a synced signal. */
    public int data(int index) { return data.get(index); }

    /** Tests a bit of the machine's synced status signal. */
    public boolean flag(int bit) {
        int status;
        // The status word sits at data index 3 for the furnace, 4 for the casting station and 2
        // for the cell and tank house.
        if (kind == RefineryBlock.Kind.FURNACE) status = 3;
        else if (kind != RefineryBlock.Kind.CELL && kind != RefineryBlock.Kind.TANK_HOUSE) status = 4;
        else status = 2;
        return (data.get(status) & bit) != 0;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client the container is a plain SimpleContainer, so only a menu backed by a
        // casting station acts; the id must be a valid index into the bar list.
        if (kind == RefineryBlock.Kind.CASTING
                && container instanceof CastingStationBlockEntity station
                && id >= 0 && id < Refining.bars().size()) {
            station.select(id);
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int own = kind.slots();
        // Machine items go to the player slots, filled from the hotbar end; player items go into
        // machine slots in order, where moveItemStackTo honours each slot's mayPlace.
        if (index < own) {
            if (!moveItemStackTo(stack, own, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, own, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the stack as it was before the move tells the caller something moved; EMPTY
        // stops repeated shift-click moves.
        return before;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
