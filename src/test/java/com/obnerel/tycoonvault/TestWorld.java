package com.obnerel.tycoonvault;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import standin.Loader;

/** One started server with a logged-in player, and the player's clicks as the host makes them. */
final class TestWorld {
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer player;

    private TestWorld() {
    }

    static void start() {
        Loader.load(Dist.DEDICATED_SERVER);
        server = new MinecraftServer(7L);
        server.start();
        level = server.overworld();
        player = new ServerPlayer(server, level, new GameProfile(UUID.randomUUID(), "tester"));
        server.getPlayerList().placeNewPlayer(player);
    }

    /** The player right-clicks the face of the block at pos holding the stack, which is then what is left in hand. */
    static InteractionResult use(BlockPos pos, Direction face, ItemStack stack) {
        player.getInventory().clearContent();
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, stack);
        return player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
        }
    }

    /** Picks up (and removes) the item entities within 1.5 blocks of pos. */
    static List<ItemStack> pickUp(BlockPos pos) {
        List<ItemEntity> found = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.5));
        found.forEach(ItemEntity::discard);
        return found.stream().map(ItemEntity::getItem).toList();
    }
}
