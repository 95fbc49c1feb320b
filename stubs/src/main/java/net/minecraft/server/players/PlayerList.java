// Stand-in for Minecraft's PlayerList (written from the mod's calls; not the real source).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** The players on the server and the operators. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    /** Logs the player in: into the list and its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Logs the player out; an open menu closes. */
    public void remove(ServerPlayer player) {
        if (player.containerMenu != null) player.closeContainer();
        players.remove(player);
        player.discard();
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    /** Makes the player an operator (permission level 4). */
    public void op(GameProfile profile) {
        ops.add(profile.getId());
    }

    public boolean isOp(GameProfile profile) {
        return ops.contains(profile.getId());
    }
}
