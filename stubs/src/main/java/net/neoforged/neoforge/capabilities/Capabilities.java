// Stand-in for NeoForge's Capabilities (written from the mod's calls; not the real source).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {}

    /**
     * Only block capabilities are defined here. NeoForge also declares entity and item
     * capabilities under these holder classes.
     */
    public static final class ItemHandler {
        private ItemHandler() {}

        public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.create(
                ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), IItemHandler.class, Direction.class);
    }

    public static final class EnergyStorage {
        private EnergyStorage() {}

        public static final BlockCapability<IEnergyStorage, Direction> BLOCK = BlockCapability.create(
                ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), IEnergyStorage.class, Direction.class);
    }
}
