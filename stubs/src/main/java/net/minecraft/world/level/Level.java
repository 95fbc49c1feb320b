// Stand-in for Minecraft's Level (written from the mod's calls; not the real source).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.ICapabilityProvider;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import standin.Loader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A world kept in memory: chunks of block states and block entities, entities, light and time. */
public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static final RegistryAccess REGISTRIES = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private static final DimensionType DIMENSION = new DimensionType(false);
    private static final Holder<Biome> PLAINS = Holder.direct(new Biome(0.8F));

    public final boolean isClientSide;
    public final RandomSource random;
    protected final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;

    protected Level(boolean isClientSide, RandomSource random) {
        this.isClientSide = isClientSide;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** The loaded chunk, else null. */
    public LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return chunks.get(LevelChunk.key(chunkX, chunkZ));
    }

    /** The chunk, loaded (or made) if it is not. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(LevelChunk.key(chunkX, chunkZ), k -> new LevelChunk(this, chunkX, chunkZ));
    }

    private static boolean outside(BlockPos pos) {
        return pos.getY() < MIN_Y || pos.getY() >= MAX_Y;
    }

    private LevelChunk chunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return outside(pos) ? Blocks.AIR.defaultBlockState() : chunkAt(pos).getBlockState(pos);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return outside(pos) ? null : chunkAt(pos).blockEntities.get(pos.asLong());
    }

    /**
     * Sets the state: the old state's onRemove runs with the new one in place (its block entity still there), then
     * a block entity is made for a new block (the same block keeps its own, with the new state), then onPlace.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (outside(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = chunkAt(pos);
        BlockState old = chunk.getBlockState(pos);
        if (old == state) return false;
        chunk.putState(pos.asLong(), state);
        if (!isClientSide) old.onRemove(this, pos, state, false);
        BlockEntity be = chunk.blockEntities.get(pos.asLong());
        if (be != null && !old.is(state.getBlock())) {
            removeBlockEntity(pos);
            be = null;
        }
        if (!chunk.getBlockState(pos).is(state.getBlock())) return false;
        if (be != null) {
            be.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            chunk.blockEntities.put(pos.asLong(), be);
        }
        if (!isClientSide) state.onPlace(this, pos, old, false);
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block: with drop, its loot first (its block entity still there), then air. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Puts a (loaded) block entity in at its position, replacing the one there. */
    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (outside(pos) || !getBlockState(pos).hasBlockEntity()) return;
        removeBlockEntity(pos);
        blockEntity.setLevel(this);
        chunkAt(pos).blockEntities.put(pos.asLong(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = outside(pos) ? null : chunkAt(pos).blockEntities.remove(pos.asLong());
        if (be != null) be.setRemoved();
    }

    /** A block entity's data changed; chunks are saved whole when they unload, so nothing to do. */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** Comparators: the stand-in has none. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
    }

    /** Tells clients of a changed block; the server level sends it. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public boolean isLoaded(BlockPos pos) {
        return !outside(pos) && getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    /** Whether no living entity stands in the state's collision shape at pos. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.getCollisionShape(this, pos, context);
        for (AABB box : shape.toAabbs()) {
            AABB at = box.move(pos);
            for (Entity e : entities) {
                if (e instanceof LivingEntity && !e.isRemoved()
                        && at.intersects(new AABB(e.getX() - 0.3, e.getY(), e.getZ() - 0.3, e.getX() + 0.3, e.getY() + 1.8, e.getZ() + 0.3))) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.isRemoved() && box.contains(e.position())) out.add(type.cast(e));
        return out;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public long getGameTime() {
        return gameTime;
    }

    /** Ticks of the day cycle (24000 a day); the calendar counts days from it. */
    public long getDayTime() {
        return dayTime;
    }

    private boolean opaque(BlockPos pos) {
        return !getBlockState(pos).propagatesSkylightDown(this, pos);
    }

    /** Sky light 15 where the sky is seen, block light from the light sources less the distance; 0 in opaque blocks. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (opaque(pos)) return 0;
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? 15 : 0;
        int best = 0;
        for (int cx = (pos.getX() - 15) >> 4; cx <= (pos.getX() + 15) >> 4; cx++) {
            for (int cz = (pos.getZ() - 15) >> 4; cz <= (pos.getZ() + 15) >> 4; cz++) {
                LevelChunk c = getChunkNow(cx, cz);
                if (c == null) continue;
                for (long l : c.lights) {
                    BlockPos p = BlockPos.of(l);
                    int d = Math.abs(p.getX() - pos.getX()) + Math.abs(p.getY() - pos.getY()) + Math.abs(p.getZ() - pos.getZ());
                    best = Math.max(best, c.states.get(l).getLightEmission() - d);
                }
            }
        }
        return best;
    }

    public int getSeaLevel() {
        return 63;
    }

    /** No opaque block at or above pos. */
    public boolean canSeeSky(BlockPos pos) {
        for (BlockPos p = pos; p.getY() < MAX_Y; p = p.above()) if (opaque(p)) return false;
        return true;
    }

    public DimensionType dimensionType() {
        return DIMENSION;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return REGISTRIES;
    }

    /** NeoForge: a capability of the block entity at pos, from the providers registered for its type; else null. */
    @SuppressWarnings("unchecked")
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity be = getBlockEntity(pos);
        if (be == null || be.isRemoved() || Loader.capabilities() == null) return null;
        for (RegisterCapabilitiesEvent.BlockEntityProvider p : Loader.capabilities().getBlockEntityProviders()) {
            if (p.capability() != capability || p.type() != be.getType()) continue;
            T found = ((ICapabilityProvider<BlockEntity, C, T>) p.provider()).getCapability(be, context);
            if (found != null) return found;
        }
        return null;
    }

    /** NeoForge: forget cached capabilities at pos; lookups here are never cached. */
    public void invalidateCapabilities(BlockPos pos) {
    }
}
