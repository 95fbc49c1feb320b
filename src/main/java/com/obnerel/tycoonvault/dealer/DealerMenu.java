package com.obnerel.tycoonvault.dealer;

import com.obnerel.tycoonvault.registry.ModMenus;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * The menu behind a dealer counter. It has no slots; it only carries the
 * dealer kind.
 */
public class DealerMenu extends AbstractContainerMenu {

    private final ContainerLevelAccess access;
    private final Dealer.Kind kind;
    private final Block block;

    /** Client-side constructor; reads the dealer kind from the buffer. */
    public DealerMenu(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        // The kind arrives as a byte and is clamped by Kind.of. The client has no block, so
        // validity is never checked there.
        this(id, inventory, ContainerLevelAccess.NULL, Dealer.Kind.of(data.readByte()), null);
    }

    public DealerMenu(int id, Inventory inventory, ContainerLevelAccess access, Dealer.Kind kind, Block block) {
        super(ModMenus.DEALER.get(), id);
        this.access = access;
        this.kind = kind;
        this.block = block;
    }

    public Dealer.Kind kind() {
        return kind;
    }

    @Override
    public boolean stillValid(Player player) {
        // Without a block there is nothing to stay near.
        return block == null || stillValid(access, player, block);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots, shift-clicking has nothing to move.
        return ItemStack.EMPTY;
    }
}
