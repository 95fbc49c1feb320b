/*
 * Forwards item and energy capability queries from a port block to the Tank House controller whose
 * position it stores. link records that position and invalidates the port's capabilities so cached
 * handlers are queried again. items and energy look the controller up on every call and return
 * null unless it is loaded, is a TankHouseBlockEntity and reports formed. The position is saved as
 * a packed long, so the link survives reloads.
 */
package com.obnerel.tycoonvault.refinery;

import com.obnerel.tycoonvault.registry.ModBlockEntities;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

/**
 * Port block of a Tank House: runs nothing and holds nothing itself. It exposes the
 * items and energy of the linked controller, but only while that controller is
 * loaded and formed; otherwise it exposes nothing.
 */
public class TankHousePortBlockEntity extends BlockEntity {

    /**
     * Null while unlinked; it is not written to the tag then, so loading restores null.
     */
    @Nullable private BlockPos controller;

    public TankHousePortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TANK_HOUSE_PORT.get(), pos, state);
    }

    public void link(@Nullable BlockPos pos) {
        // Relinking to the same position changes nothing and skips the invalidation.
        if (!Objects.equals(controller, pos)) {
            controller = pos;
            setChanged();
            if (level != null) level.invalidateCapabilities(worldPosition);
        }
    }

    @Nullable
    private TankHouseBlockEntity hall() {
        // The loaded check comes first, so an unloaded controller gives null without its block
        // entity being looked up.
        if (controller == null || level == null || !level.isLoaded(controller)
            || !(level.getBlockEntity(controller) instanceof TankHouseBlockEntity hall) || !hall.formed()) return null;
        return hall;
    }

    /** Null when not linked to a loaded, formed controller. */
    @Nullable
    public IItemHandler items(@Nullable Direction side) {
        TankHouseBlockEntity hall = hall();
        // The wrapper applies the controller's slot rules for the given side.
        return hall == null ? null : new SidedInvWrapper(hall, side);
    }

    @Nullable
    public IEnergyStorage energy() {
        TankHouseBlockEntity hall = hall();
        // Every port returns the controller's one storage, so energy sent through any port fills
        // the same buffer.
        return hall == null ? null : hall.energyStorage();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag, lookup);
        if (controller != null) tag.putLong("controller", controller.asLong());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.loadAdditional(tag, lookup);
        controller = tag.contains("controller") ? BlockPos.of(tag.getLong("controller")) : null;
    }
}
