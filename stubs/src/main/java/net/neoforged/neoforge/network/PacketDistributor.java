// Stand-in for NeoForge's PacketDistributor (written from the mod's calls; not the real source).
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.Connection;

/** Sends payloads between the sides, through the in-process connection. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        Connection.sendToPlayer(player, payload);
        for (CustomPacketPayload p : more) Connection.sendToPlayer(player, p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Connection.sendToServer(payload);
        for (CustomPacketPayload p : more) Connection.sendToServer(p);
    }
}
