package com.obnerel.tycoonvault.dealer;

import com.mojang.serialization.MapCodec;
import com.obnerel.tycoonvault.network.VaultNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A dealer's counter: a right-click opens the dealer screen of its kind. */
public class DealerBlock extends Block {
    public static final MapCodec<DealerBlock> CODEC = simpleCodec(p -> new DealerBlock(Dealer.Kind.BULLION, p));

    private final Dealer.Kind kind;

    public DealerBlock(Dealer.Kind kind, Properties properties) {
        super(properties);
        this.kind = kind;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer) {
            // The kind goes out as its ordinal in a single byte, which the client menu reads.
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, p) -> new DealerMenu(id, inventory,
                    ContainerLevelAccess.create(level, pos), kind, this), getName()),
                    extra -> extra.writeByte(kind.ordinal()));
            // The offers go out at once, so the screen does not wait for the next refresh.
            VaultNetwork.sendOffers(serverPlayer, kind);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
