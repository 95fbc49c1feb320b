// Stand-in for Minecraft's LevelAccessor (written from the mod's calls; not the real source).
package net.minecraft.world.level;

/** Read and write access to a level. */
public interface LevelAccessor extends LevelReader {
}
