// Stand-in for Minecraft's ParticleOptions (written from the mod's calls; not the real source).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
