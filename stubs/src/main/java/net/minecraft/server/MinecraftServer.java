// Stand-in for Minecraft's MinecraftServer (written from the mod's calls; not the real source).
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import standin.Connection;

import java.util.ArrayList;

/** The server: one overworld made from a seed, its players and its tick count. */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer(long seed) {
        overworld = new ServerLevel(this, seed);
    }

    /** The levels are there: tells the mods (ServerStartedEvent). */
    public void start() {
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** One tick: the connection's queued work, ServerTickEvent.Pre, the level, each player's open menu, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        Connection.runServerWork();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) player.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Logs every player out (their menus close). */
    public void stopServer() {
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) playerList.remove(player);
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return overworld.registryAccess();
    }
}
