// Stand-in for Minecraft's Level (written from the mod's calls; not the real source).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.BlockCapability;

import java.util.List;

/** A world: blocks, block entities, entities, light and time. The simulation is the world stand-in's part. */
public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random;

    protected Level(boolean isClientSide, RandomSource random) {
        this.isClientSide = isClientSide;
        this.random = random;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean destroyBlock(BlockPos pos, boolean drop) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void removeBlockEntity(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** A block entity's data changed: its chunk needs saving. */
    public void blockEntityChanged(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean isLoaded(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Whether no entity that blocks building stands in the state's collision shape at pos. */
    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean addFreshEntity(Entity entity) {
        throw new UnsupportedOperationException("stand-in");
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        throw new UnsupportedOperationException("stand-in");
    }

    public long getGameTime() {
        throw new UnsupportedOperationException("stand-in");
    }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int getSeaLevel() {
        throw new UnsupportedOperationException("stand-in");
    }

    public boolean canSeeSky(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public DimensionType dimensionType() {
        throw new UnsupportedOperationException("stand-in");
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public MinecraftServer getServer() {
        throw new UnsupportedOperationException("stand-in");
    }

    public RegistryAccess registryAccess() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** NeoForge: a capability of the block at pos, or null. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** NeoForge: forget cached capabilities at pos. */
    public void invalidateCapabilities(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in");
    }
}
