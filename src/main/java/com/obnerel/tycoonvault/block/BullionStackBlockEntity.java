package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The bars of one bullion stack, bottom first. The last bar in is the first out, and each
 * keeps its components.
 */
public class BullionStackBlockEntity extends BlockEntity {
    private final List<ItemStack> bars = new ArrayList<>();

    public BullionStackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BULLION_STACK.get(), pos, state);
    }

    /** Puts one bar of the stack on top; the caller's stack is left as it is. */
    public boolean add(ItemStack bar, int capacity) {
        if (bar.isEmpty() || bars.size() >= capacity) return false;
        bars.add(bar.copyWithCount(1));
        setChanged();
        return true;
    }

    /** Takes the top bar off, or gives EMPTY when there is none. */
    public ItemStack take() {
        if (bars.isEmpty()) return ItemStack.EMPTY;
        ItemStack top = bars.remove(bars.size() - 1);
        setChanged();
        return top;
    }

    public int count() {
        return bars.size();
    }

    /** The top bar itself, or EMPTY; callers copy it. */
    public ItemStack top() {
        return bars.isEmpty() ? ItemStack.EMPTY : bars.get(bars.size() - 1);
    }

    /** Takes every bar off, for a stack that is going away. */
    public List<ItemStack> drain() {
        List<ItemStack> out = new ArrayList<>(bars);
        bars.clear();
        return out;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        // The client picks the top bar for pick-block, so every change goes out to it.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        bars.clear();
        for (Tag bar : tag.getList("Bars", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, bar).ifPresent(bars::add);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (ItemStack bar : bars) {
            list.add(bar.save(registries));
        }
        tag.put("Bars", list);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
