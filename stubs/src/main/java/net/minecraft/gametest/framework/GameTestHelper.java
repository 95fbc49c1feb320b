// Stand-in for Minecraft's GameTestHelper (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A running game test's view of its area; positions are relative to the area's corner. */
public class GameTestHelper {
    public ServerLevel getLevel() {
        throw new UnsupportedOperationException("stand-in");
    }

    public BlockPos absolutePos(BlockPos relative) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setBlock(BlockPos relative, Block block) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setBlock(BlockPos relative, BlockState state) {
        throw new UnsupportedOperationException("stand-in");
    }

    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void destroyBlock(BlockPos relative) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void useBlock(BlockPos relative, Player player) {
        throw new UnsupportedOperationException("stand-in");
    }

    public Player makeMockPlayer(GameType gameType) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void runAfterDelay(long ticks, Runnable action) {
        throw new UnsupportedOperationException("stand-in");
    }

    public GameTestSequence startSequence() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void succeed() {
        throw new UnsupportedOperationException("stand-in");
    }
}
