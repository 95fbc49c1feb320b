// Stand-in for Minecraft's SavedData (written from the mod's calls; not the real source).
package net.minecraft.world.level.saveddata;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixTypes;

import java.util.function.BiFunction;
import java.util.function.Supplier;

/** Data kept per level beside the chunks, saved when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** How to make new data and how to load saved data; the data-fix type may be null. */
    public record Factory<T extends SavedData>(Supplier<T> constructor,
                                               BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer,
                                               DataFixTypes type) {
    }
}
