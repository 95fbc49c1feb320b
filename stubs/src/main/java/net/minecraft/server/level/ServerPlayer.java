// Stand-in for Minecraft's ServerPlayer (written from the mod's calls; not the real source).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;

import java.util.OptionalInt;
import java.util.function.Consumer;

/** A player connected to the server. */
public abstract class ServerPlayer extends Player {
    public final MinecraftServer server;

    protected ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0, profile);
        this.server = server;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> {});
    }

    /** NeoForge: opens the menu and writes the extra data its client factory reads. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        throw new UnsupportedOperationException("stand-in");
    }
}
