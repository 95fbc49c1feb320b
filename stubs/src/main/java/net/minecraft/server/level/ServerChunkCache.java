// Stand-in for Minecraft's ServerChunkCache (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

/** The server level's loaded chunks. */
public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null (never loads it). */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return level.getChunkNow(chunkX, chunkZ);
    }
}
