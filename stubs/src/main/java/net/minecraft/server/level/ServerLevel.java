// Stand-in for Minecraft's ServerLevel (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import standin.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's level. Chunks within 2 of a forced chunk or of a player stay loaded; the others unload at the
 * next tick, their block states and block entities (as full-metadata tags) kept until they load again.
 */
public class ServerLevel extends Level {
    private static final int RADIUS = 2;

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final Set<Long> forced = new LinkedHashSet<>();
    private final Map<Long, Saved> saved = new HashMap<>();

    private record Saved(Map<Long, BlockState> states, List<CompoundTag> blockEntities) {
    }

    public ServerLevel(MinecraftServer server, long seed) {
        super(false, RandomSource.create(seed));
        this.server = server;
        this.seed = seed;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    /** Keeps a chunk (and those within 2 of it) loaded from the next tick on, or lets it go; true if that changed. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = LevelChunk.key(chunkX, chunkZ);
        return forced ? this.forced.add(key) : this.forced.remove(key);
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        LevelChunk chunk = getChunkNow(chunkX, chunkZ);
        return chunk != null ? chunk : load(chunkX, chunkZ);
    }

    private LevelChunk load(int chunkX, int chunkZ) {
        long key = LevelChunk.key(chunkX, chunkZ);
        LevelChunk chunk = new LevelChunk(this, chunkX, chunkZ);
        chunks.put(key, chunk);
        Saved s = saved.remove(key);
        if (s != null) {
            s.states.forEach(chunk::putState);
            for (CompoundTag tag : s.blockEntities) {
                BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
                BlockEntity be = BlockEntity.loadStatic(pos, chunk.getBlockState(pos), tag, registryAccess());
                if (be != null) {
                    be.setLevel(this);
                    chunk.blockEntities.put(pos.asLong(), be);
                }
            }
        }
        return chunk;
    }

    private void unload(long key) {
        LevelChunk chunk = chunks.remove(key);
        List<CompoundTag> tags = new ArrayList<>();
        for (BlockEntity be : chunk.blockEntities.values()) {
            tags.add(be.saveWithFullMetadata(registryAccess()));
            be.setRemoved();
        }
        saved.put(key, new Saved(new HashMap<>(chunk.states), tags));
    }

    /** One tick: time, chunk loading and unloading, block entity tickers in the loaded chunks. */
    public void tick() {
        gameTime++;
        // Day time advances on every tick here; Minecraft advances it only while the
        // doDaylightCycle game rule is on.
        dayTime++;
        Set<Long> wanted = new HashSet<>();
        for (long key : forced) keep(wanted, (int) key, (int) (key >> 32));
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Each player keeps a fixed 5 by 5 chunk area loaded here; in Minecraft the area
            // loaded around a player follows the view distance.
            if (p.level() == this) keep(wanted, p.blockPosition().getX() >> 4, p.blockPosition().getZ() >> 4);
        }
        for (long key : new ArrayList<>(chunks.keySet())) if (!wanted.contains(key)) unload(key);
        for (long key : wanted) if (!chunks.containsKey(key)) load((int) key, (int) (key >> 32));
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) {
            for (BlockEntity be : new ArrayList<>(chunk.blockEntities.values())) tick(be);
        }
        // Removed entities are only dropped from the list here and no entity is ticked, whereas
        // Minecraft's level tick runs the tick of each loaded entity.
        entities.removeIf(Entity::isRemoved);
    }

    private static void keep(Set<Long> wanted, int chunkX, int chunkZ) {
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dz = -RADIUS; dz <= RADIUS; dz++) wanted.add(LevelChunk.key(chunkX + dx, chunkZ + dz));
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tick(T be) {
        if (be.isRemoved()) return;
        BlockState state = be.getBlockState();
        BlockEntityTicker<T> ticker = state.getTicker(this, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = getBlockEntity(pos);
        Connection.blockUpdated(this, pos, newState, be != null && be.getUpdatePacket() != null ? be.getUpdateTag(registryAccess()) : null);
    }

    /** Shows particles to the players nearby; the stand-in draws none and counts no viewers. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return 0;
    }
}
