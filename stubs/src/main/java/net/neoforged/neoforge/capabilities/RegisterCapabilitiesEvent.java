// Stand-in for NeoForge's RegisterCapabilitiesEvent (written from the mod's calls; not the real source).
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

/** Mods register which block entity types offer which capabilities. */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    /** One registration: the capability, the block entity type and the provider. */
    public record BlockEntityProvider(BlockCapability<?, ?> capability, BlockEntityType<?> type,
                                      ICapabilityProvider<?, ?, ?> provider) {
    }

    private final List<BlockEntityProvider> blockEntities = new ArrayList<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
                                                                   BlockEntityType<BE> type,
                                                                   ICapabilityProvider<? super BE, C, T> provider) {
        blockEntities.add(new BlockEntityProvider(capability, type, provider));
    }

    public List<BlockEntityProvider> getBlockEntityProviders() {
        return blockEntities;
    }
}
