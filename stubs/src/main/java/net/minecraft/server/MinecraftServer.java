// Stand-in for Minecraft's MinecraftServer (written from the mod's calls; not the real source).
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** The server: its overworld, players and tick count. */
public abstract class MinecraftServer {
    public ServerLevel overworld() {
        throw new UnsupportedOperationException("stand-in");
    }

    public int getTickCount() {
        throw new UnsupportedOperationException("stand-in");
    }

    public PlayerList getPlayerList() {
        throw new UnsupportedOperationException("stand-in");
    }

    public RegistryAccess registryAccess() {
        throw new UnsupportedOperationException("stand-in");
    }
}
