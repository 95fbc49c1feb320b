// Stand-in for Minecraft's ClientGamePacketListener (written from the mod's calls; not the real source).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

/** The client side of the game connection. */
public interface ClientGamePacketListener extends PacketListener {
}
