// Stand-in for Minecraft's DimensionType (written from the mod's calls; not the real source).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean ultraWarm) {
}
