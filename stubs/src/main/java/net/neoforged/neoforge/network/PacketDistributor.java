// Stand-in for NeoForge's PacketDistributor (written from the mod's calls; not the real source).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** Sends payloads between the sides. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        throw new UnsupportedOperationException("stand-in");
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        throw new UnsupportedOperationException("stand-in");
    }
}
