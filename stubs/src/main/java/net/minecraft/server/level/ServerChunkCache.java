// Stand-in for Minecraft's ServerChunkCache (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

/** The server level's loaded chunks. */
public class ServerChunkCache {
    /** The chunk if it is loaded, else null (never loads it). */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        throw new UnsupportedOperationException("stand-in");
    }
}
