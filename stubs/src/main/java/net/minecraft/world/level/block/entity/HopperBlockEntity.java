// Stand-in for Minecraft's HopperBlockEntity (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import java.util.stream.IntStream;

/** A hopper's five slots, moving one item at a time. */
public class HopperBlockEntity extends BaseContainerBlockEntity {
    private NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);
    private int cooldown;

    public HopperBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.HOPPER, pos, state);
    }

    /** Puts as much of the stack as fits into the destination through the given face; returns the rest. */
    public static ItemStack addItem(Container source, Container destination, ItemStack stack, Direction face) {
        int[] slots = destination instanceof WorldlyContainer w ? w.getSlotsForFace(face)
                : IntStream.range(0, destination.getContainerSize()).toArray();
        for (int slot : slots) {
            if (stack.isEmpty()) break;
            if (!destination.canPlaceItem(slot, stack)
                    || destination instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, stack, face)) continue;
            ItemStack there = destination.getItem(slot);
            int n = Math.min(stack.getCount(), destination.getMaxStackSize(stack) - there.getCount());
            if (n <= 0 || !there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) continue;
            if (there.isEmpty()) destination.setItem(slot, stack.split(n));
            else {
                there.grow(n);
                stack.shrink(n);
            }
            // In this stub a receiving hopper gets no transfer cooldown, unlike the game's
            // version, which sets one when items land in a hopper that was empty.
            destination.setChanged();
        }
        return stack;
    }

    /**
     * Every 8 ticks after a move: pushes one item into the block it faces and pulls one from the block above,
     * through that block's item handler capability if it has one, else as a container.
     */
    public static void pushItemsTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper) {
        // In this stub the cooldown is not saved and nothing stops the move, unlike the game's
        // hopper, which saves it as TransferCooldown and stays idle while its ENABLED property is
        // false.
        if (--hopper.cooldown > 0) return;
        hopper.cooldown = 0;
        Direction facing = state.getValue(HopperBlock.FACING);
        boolean moved = !hopper.isEmpty() && push(level, pos.relative(facing), facing.getOpposite(), hopper);
        // In this stub the hopper pulls only from a container or item handler above, unlike the
        // game's hopper, which also picks up dropped item entities lying on or above it.
        moved |= pull(level, pos.above(), hopper);
        if (moved) {
            hopper.cooldown = 8;
            hopper.setChanged();
        }
    }

    private static boolean push(Level level, BlockPos to, Direction face, HopperBlockEntity hopper) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, to, face);
        Container container = level.getBlockEntity(to) instanceof Container c ? c : null;
        for (int i = 0; i < hopper.items.size(); i++) {
            ItemStack one = hopper.items.get(i).copyWithCount(1);
            if (one.isEmpty()) continue;
            boolean in = false;
            if (handler != null) {
                for (int s = 0; s < handler.getSlots() && !in; s++) in = handler.insertItem(s, one, false).isEmpty();
            } else if (container != null) {
                in = addItem(hopper, container, one, face).isEmpty();
            }
            if (in) {
                hopper.items.get(i).shrink(1);
                return true;
            }
        }
        return false;
    }

    private static boolean pull(Level level, BlockPos from, HopperBlockEntity hopper) {
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, from, Direction.DOWN);
        if (handler != null) {
            for (int s = 0; s < handler.getSlots(); s++) {
                ItemStack one = handler.extractItem(s, 1, true);
                if (!one.isEmpty() && addItem(null, hopper, one, null).isEmpty()) {
                    handler.extractItem(s, 1, false);
                    return true;
                }
            }
            return false;
        }
        if (!(level.getBlockEntity(from) instanceof Container container)) return false;
        int[] slots = container instanceof WorldlyContainer w ? w.getSlotsForFace(Direction.DOWN)
                : IntStream.range(0, container.getContainerSize()).toArray();
        for (int slot : slots) {
            ItemStack there = container.getItem(slot);
            if (there.isEmpty() || container instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, there, Direction.DOWN)) continue;
            if (addItem(container, hopper, there.copyWithCount(1), null).isEmpty()) {
                container.removeItem(slot, 1);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        items = NonNullList.withSize(5, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        ContainerHelper.saveAllItems(tag, items, registries);
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.hopper");
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // This stub throws, unlike the game's hopper, which returns its hopper menu over these
        // five slots.
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }
}
