// Stand-in for Minecraft's SimpleParticleType (written from the mod's calls; not the real source).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record SimpleParticleType(ResourceLocation location) implements ParticleOptions {
}
