// Stand-in for NeoForge's DeferredHolder (written from the mod's calls; not the real source).
package net.neoforged.neoforge.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

/** A registry entry named before it exists; get() looks it up once the registry event has filled it. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) {
        return new DeferredHolder<>(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            R found = registry == null || !registry.containsKey(key.location()) ? null : registry.get(key.location());
            if (found == null) throw new NullPointerException("Trying to access unbound value: " + key);
            value = (T) found;
        }
        return value;
    }

    @Override
    public R value() {
        return get();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
