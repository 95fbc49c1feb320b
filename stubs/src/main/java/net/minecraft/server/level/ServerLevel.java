// Stand-in for Minecraft's ServerLevel (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** The server's level. */
public abstract class ServerLevel extends Level {
    protected ServerLevel(RandomSource random) {
        super(false, random);
    }

    @Override
    public MinecraftServer getServer() {
        throw new UnsupportedOperationException("stand-in");
    }

    public long getSeed() {
        throw new UnsupportedOperationException("stand-in");
    }

    public DimensionDataStorage getDataStorage() {
        throw new UnsupportedOperationException("stand-in");
    }

    public ServerChunkCache getChunkSource() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Keeps a chunk (and its neighbours) loaded, or lets it go; true if that changed anything. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Shows particles to the players nearby; returns how many players saw them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        throw new UnsupportedOperationException("stand-in");
    }
}
