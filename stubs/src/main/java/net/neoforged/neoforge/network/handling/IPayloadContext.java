// Stand-in for NeoForge's IPayloadContext (written from the mod's calls; not the real source).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

import java.util.concurrent.CompletableFuture;

/** Where a payload arrived: the player, and the side's main thread for work. */
public interface IPayloadContext {
    Player player();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
