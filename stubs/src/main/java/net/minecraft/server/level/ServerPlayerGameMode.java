// Stand-in for Minecraft's ServerPlayerGameMode (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** What a player's clicks on blocks do on the server: using an item on a block, and breaking one. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    void setGameModeForPlayer(GameType type) {
        gameModeForPlayer = type;
    }

    /**
     * A right-click on a block: the block's useItemOn, then useWithoutItem (main hand) when it passes to the default,
     * then the item's useOn. Sneaking with something in hand skips the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (player.isSpectator()) return InteractionResult.PASS;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(player.isShiftKeyDown() && !player.getMainHandItem().isEmpty())) {
            ItemInteractionResult r = state.useItemOn(stack, level, player, hand, hit);
            if (r != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && r != ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION) {
                return r.result();
            }
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult used = state.useWithoutItem(level, player, hit);
                if (used != InteractionResult.PASS) return used;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult r = stack.getItem().useOn(new UseOnContext(level, player, hand, stack, hit));
        if (player.isCreative()) stack.setCount(count);
        return r;
    }

    /**
     * The player breaks the block: refused when the player makes no progress on it or BreakEvent is cancelled;
     * else it is removed and, for a survival player with the right tool, drops its loot.
     */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !player.isCreative() && state.getDestroyProgress(player, level, pos) <= 0) return false;
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        if (!level.removeBlock(pos, false)) return false;
        if (!player.isCreative() && player.hasCorrectToolForDrops(state)) Block.dropResources(state, level, pos, be);
        return true;
    }
}
