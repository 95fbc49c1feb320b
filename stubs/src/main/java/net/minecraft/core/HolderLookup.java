// Stand-in for Minecraft's HolderLookup (written from the mod's calls; not the real source).
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;

public interface HolderLookup<T> {
    /** Access to the registries, passed to saving and loading. */
    interface Provider {
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
            return RegistryOps.create(ops, this);
        }
    }
}
