package com.obnerel.tycoonvault;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import standin.Client;
import standin.Launcher;

/** The client start for the client tests: the mods, a server and the integrated client with its player, once per JVM. */
abstract class ClientHarness {
    static MinecraftServer server;
    static ServerLevel level;
    static ServerPlayer player;

    @BeforeAll
    static void start() throws IOException {
        if (server != null) return;
        System.setProperty("standin.run", Files.createTempDirectory("tycoonvault-run").toString());
        System.setProperty("standin.seed", "1");
        server = Launcher.start(Dist.CLIENT);
        level = server.overworld();
        player = Client.start(server, "Tester");
    }

    static Minecraft mc() {
        return Minecraft.getInstance();
    }

    static void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            Client.tick();
        }
    }

    /** The player, two blocks south of it, right-clicks the top of the block at pos with the stack in hand; the result comes back after a tick. */
    static InteractionResult use(BlockPos pos, ItemStack hand) {
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 2.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, hand);
        InteractionResult r = player.gameMode.useItemOn(player, level, hand, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        tick(1);
        return r;
    }

    /** The open screen drawn with the mouse at (x, y), saved as target/screens/name.png; its texts, one a line. */
    static String shot(String name, int x, int y) throws IOException {
        return save(Client.render(x, y), name);
    }

    static String save(GuiGraphics g, String name) throws IOException {
        new File("screens").mkdirs();
        ImageIO.write(g.image, "png", new File("screens", name + ".png"));
        return g.texts.stream().map(GuiGraphics.Text::text).collect(Collectors.joining("\n"));
    }
}
