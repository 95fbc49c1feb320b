package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Menu shared by the furniture kinds: the piece's grid above the player's inventory. */
public class FurnitureMenu extends AbstractContainerMenu {
    private final Container container;
    private final Furniture kind;

    // Client-side construction from the menu-open buffer: the kind byte alone.
    public FurnitureMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buf) {
        this(id, inventory, null, Furniture.of(buf.readByte()));
    }

    public FurnitureMenu(int id, Inventory inventory, Container container, Furniture kind) {
        super(ModMenus.FURNITURE.get(), id);
        this.kind = kind;
        // The client gets a local container that menu sync keeps filled.
        this.container = container != null ? container : new SimpleContainer(kind.size());
        checkContainerSize(this.container, kind.size());
        this.container.startOpen(inventory.player);

        int left = left(kind);
        for (int row = 0; row < kind.rows(); row++)
            for (int col = 0; col < kind.columns(); col++)
                // The kind's own rule decides what a place takes.
                addSlot(new Slot(this.container, col + row * kind.columns(), left + col * 18, 18 + row * 18) {
                    @Override public boolean mayPlace(ItemStack stack) { return kind.accepts(stack); }
                });
        int top = inventoryTop(kind);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col, 8 + col * 18, top + 58));
    }

    /** x of the grid's first column; the grid is centred in the 176 px panel. */
    public static int left(Furniture kind) {
        return 8 + (9 - kind.columns()) * 9;
    }

    /** Top of the player's three inventory rows, 13 px below the grid; the hotbar follows at +58. */
    public static int inventoryTop(Furniture kind) {
        return 31 + kind.rows() * 18;
    }

    public Furniture kind() {
        return kind;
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
        int own = kind.size();
        // Out of the piece into the inventory, hotbar first; or from the inventory into the piece.
        if (index < own) {
            if (!moveItemStackTo(stack, own, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, own, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}
