// Stand-in for Minecraft's GameTestHelper (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

/** A running game test's view of its area; positions are relative to the area's corner. */
public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    public ServerLevel getLevel() {
        return info.getLevel();
    }

    public BlockPos absolutePos(BlockPos relative) {
        return info.getOrigin().offset(relative);
    }

    public void setBlock(BlockPos relative, Block block) {
        setBlock(relative, block.defaultBlockState());
    }

    public void setBlock(BlockPos relative, BlockState state) {
        getLevel().setBlock(absolutePos(relative), state, Block.UPDATE_ALL);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos relative) {
        BlockEntity be = getLevel().getBlockEntity(absolutePos(relative));
        if (be == null) throw new GameTestAssertException("Missing block entity at " + relative);
        return (T) be;
    }

    public void destroyBlock(BlockPos relative) {
        getLevel().destroyBlock(absolutePos(relative), false);
    }

    /** The player right-clicks the block's north face with the main hand: the block first, then the item. */
    public void useBlock(BlockPos relative, Player player) {
        BlockPos pos = absolutePos(relative);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, true);
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        BlockState state = getLevel().getBlockState(pos);
        ItemInteractionResult r = state.useItemOn(stack, getLevel(), player, InteractionHand.MAIN_HAND, hit);
        // Here a FAIL from either block step ends the click before the item is used. Minecraft's
        // helper goes on to the item's useOn unless the block step consumed the action, and FAIL
        // does not consume it.
        if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION
                && state.useWithoutItem(getLevel(), player, hit) != InteractionResult.PASS) return;
        if (r != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && r != ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION) return;
        stack.getItem().useOn(new UseOnContext(getLevel(), player, InteractionHand.MAIN_HAND, stack, hit));
    }

    /** A player of that game mode at the origin of the world, not in the level. */
    public Player makeMockPlayer(GameType gameType) {
        return new Player(getLevel(), BlockPos.ZERO, 0, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean isSpectator() {
                return gameType == GameType.SPECTATOR;
            }

            @Override
            public boolean isCreative() {
                return gameType == GameType.CREATIVE;
            }
        };
    }

    public void runAfterDelay(long ticks, Runnable action) {
        info.runAtTick(info.getTick() + ticks, action);
    }

    public GameTestSequence startSequence() {
        GameTestSequence sequence = new GameTestSequence(info);
        info.addSequence(sequence);
        return sequence;
    }

    public void succeed() {
        info.succeed();
    }
}
