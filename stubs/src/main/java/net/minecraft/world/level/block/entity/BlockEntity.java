// Stand-in for Minecraft's BlockEntity (written from the mod's calls; not the real source).
package net.minecraft.world.level.block.entity;

import com.mojang.logging.LogUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Data and behaviour attached to one block. Saved as the subclass's tag plus "components" (the item
 * components it did not take itself), with "id" and "x", "y", "z" in the full form.
 */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;
    private DataComponentPatch components = DataComponentPatch.EMPTY;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    /** Makes the block entity that a full-metadata tag names, loaded; null if the id is unknown or loading fails. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        if (type == null) {
            LogUtils.getLogger().error("Skipping block entity with unknown id {}", tag.getString("id"));
            return null;
        }
        try {
            BlockEntity be = type.create(pos, state);
            be.loadWithComponents(tag, registries);
            return be;
        } catch (RuntimeException e) {
            LogUtils.getLogger().error("Failed to load block entity {}", tag.getString("id"), e);
            return null;
        }
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    /** Marks the chunk unsaved and tells comparators. */
    public void setChanged() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
            if (!blockState.isAir()) level.updateNeighbourForOutputSignal(worldPosition, blockState.getBlock());
        }
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
        components = tag.contains("components")
                ? DataComponentPatch.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get("components"))
                        .result().orElse(DataComponentPatch.EMPTY)
                : DataComponentPatch.EMPTY;
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        if (!components.isEmpty()) {
            tag.put("components", DataComponentPatch.CODEC
                    .encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), components).getOrThrow());
        }
        return tag;
    }

    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", BlockEntityType.getKey(type).toString());
        return tag;
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithId(registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** The tag sent to clients when the chunk loads. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet sent to clients on sendBlockUpdated; null sends nothing. */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    /** Reads the components it knows from an item's components (see applyImplicitComponents). */
    protected void applyImplicitComponents(DataComponentInput input) {
    }

    /** Writes its own components for the item it drops as. */
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    /** Drops the keys of a saved tag that its components already carry. */
    public void removeComponentsFromTag(CompoundTag tag) {
    }

    /** Takes over an item's components when placed from it; the ones it does not read are kept and saved. */
    public final void applyComponentsFromItemStack(ItemStack stack) {
        DataComponentMap all = stack.getComponents();
        Set<DataComponentType<?>> read = new HashSet<>();
        applyImplicitComponents(new DataComponentInput() {
            public <T> T get(DataComponentType<T> componentType) {
                read.add(componentType);
                return all.get(componentType);
            }
        });
        Map<DataComponentType<?>, Optional<?>> rest = new LinkedHashMap<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : stack.getComponentsPatch().entrySet()) {
            if (e.getValue().isPresent() && !read.contains(e.getKey())) rest.put(e.getKey(), e.getValue());
        }
        components = new DataComponentPatch(rest);
        setChanged();
    }

    /** The components of the item this block entity drops as. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        components.entrySet().forEach(e -> set(builder, e.getKey(), e.getValue().orElse(null)));
        collectImplicitComponents(builder);
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void set(DataComponentMap.Builder b, DataComponentType<T> type, Object value) {
        b.set(type, (T) value);
    }

    /** Component values offered to applyImplicitComponents. */
    public interface DataComponentInput {
        <T> T get(DataComponentType<T> type);

        default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
            @SuppressWarnings("unchecked")
            T value = (T) get(type);
            return value != null ? value : fallback;
        }
    }
}
