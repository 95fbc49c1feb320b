// Stand-in for Minecraft's ParticleTypes (written from the mod's calls; not the real source).
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType CLOUD = new SimpleParticleType(ResourceLocation.withDefaultNamespace("cloud"));
}
