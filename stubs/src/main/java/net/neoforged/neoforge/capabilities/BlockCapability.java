// Stand-in for NeoForge's BlockCapability (written from the mod's calls; not the real source).
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

/** A named capability of blocks, of type T, asked with a context C (usually the side). */
public record BlockCapability<T, C>(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name, typeClass, contextClass);
    }
}
