// Stand-in for Minecraft's Registry (written from the mod's calls; not the real source).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** A plain mapped registry: ids to values in registration order. A defaulted one answers its default for unknown ids. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    /**
     * Only registration order is kept, with no numeric id lookups or holders, which Minecraft's
     * mapped registries provide.
     */
    private final List<T> byId = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // Duplicate ids or values throw, as in Minecraft, but no registry here is ever frozen,
        // whereas Minecraft's built-in registries refuse registration once frozen.
        if (registry.byKey.containsKey(id) || registry.keys.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.location());
        }
        registry.byKey.put(id, value);
        registry.keys.put(value, id);
        registry.byId.add(value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, ResourceLocation.parse(id), value);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public ResourceLocation getKey(T value) {
        ResourceLocation id = keys.get(value);
        return id == null ? defaultKey : id;
    }

    public T get(ResourceLocation id) {
        T value = id == null ? null : byKey.get(id);
        return value == null && defaultKey != null ? byKey.get(defaultKey) : value;
    }

    public boolean containsKey(ResourceLocation id) {
        return byKey.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    public int size() {
        return byId.size();
    }

    public Stream<T> stream() {
        return byId.stream();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byId).iterator();
    }

    /** Values by their id string; an unknown id is an error. */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            T value = byKey.get(id);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown " + key.location() + " " + id);
        }, this::getKey);
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
