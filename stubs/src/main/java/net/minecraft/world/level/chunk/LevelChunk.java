// Stand-in for Minecraft's LevelChunk (written from the mod's calls; not the real source).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A loaded 16x16 column of the level: its non-air block states, block entities and light sources. */
public class LevelChunk {
    public final Level level;
    public final int x;
    public final int z;
    public final Map<Long, BlockState> states = new HashMap<>();
    public final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    public final Set<Long> lights = new HashSet<>();

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public static long key(int chunkX, int chunkZ) {
        return (chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32);
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    /** Stores the state (no hooks); keeps the light sources in step. */
    public void putState(long pos, BlockState state) {
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        if (state.getLightEmission() > 0) lights.add(pos);
        else lights.remove(pos);
    }
}
