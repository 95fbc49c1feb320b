/*
 * Defines a bullion item that carries a product string and can start a bullion pile when used on a
 * block's top face. useOn passes unless the stack has a bullion kind, the top face was clicked and
 * BullionStackBlock accepts the space above. On the server it then starts the pile there, facing
 * the player, and uses up one item.
 */
package com.obnerel.tycoonvault.item;

import com.obnerel.tycoonvault.block.BullionKind;
import com.obnerel.tycoonvault.block.BullionStackBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** An item of a bullion product; items with a bullion kind can be stacked up on top of a block. */
public class GoldItem extends Item {

    private final String product;

    public GoldItem(String product, Properties properties) {
        super(properties);
        this.product = product;
    }

    public String product() {
        return product;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // Only top-face clicks count, so the pile always goes into the block directly above the
        // clicked one.
        if (BullionKind.of(stack) == null || context.getClickedFace() != Direction.UP) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        BlockPos position = context.getClickedPos().relative(Direction.UP);
        if (!BullionStackBlock.canStart(level, position)) {
            return InteractionResult.PASS;
        }
        // The client only reports success; the block change and the item use happen on the server.
        if (!level.isClientSide) {
            Player player = context.getPlayer();
            // With no player the pile faces north; otherwise it faces back toward the player.
            Direction facing = player == null ? Direction.NORTH : player.getDirection().getOpposite();
            if (!BullionStackBlock.start(level, position, stack, facing)) {
                return InteractionResult.PASS;
            }
            // The item is taken only after start succeeds, so a refused start costs nothing.
            stack.consume(1, player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
