// Stand-in for Minecraft's ClientLevel (written from the mod's calls; not the real source).
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The client's copy of the level: blocks and block entities as the server's updates bring them, and its time. */
public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, RandomSource.create());
    }

    /** A block update from the server: the state, then the block entity loaded from its update tag. */
    public void blockUpdated(BlockPos pos, BlockState state, CompoundTag updateTag) {
        setBlock(pos, state, 0);
        BlockEntity be = getBlockEntity(pos);
        if (be != null && updateTag != null) be.loadWithComponents(updateTag, registryAccess());
    }

    /** The server's time, kept in step. */
    public void setTime(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }
}
