// Stand-in for Minecraft's LevelChunk (written from the mod's calls; not the real source).
package net.minecraft.world.level.chunk;

/** A loaded 16x16 column of the level; the world stand-in fills it. */
public class LevelChunk {
}
