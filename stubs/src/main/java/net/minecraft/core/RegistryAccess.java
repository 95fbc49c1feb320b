// Stand-in for Minecraft's RegistryAccess (written from the mod's calls; not the real source).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

/** The registries of a server or client: in the stand-in, every registry is built in. */
public interface RegistryAccess extends HolderLookup.Provider {
    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) registries.get(key.location()));
            }
        };
    }
}
