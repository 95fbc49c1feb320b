// Stand-in for Minecraft's DimensionDataStorage (written from the mod's calls; not the real source).
package net.minecraft.world.level.storage;

import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;

/** A level's saved data by name, kept in memory. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
    }
}
