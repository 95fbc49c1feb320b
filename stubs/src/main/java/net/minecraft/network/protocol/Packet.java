// Stand-in for Minecraft's Packet (written from the mod's calls; not the real source).
package net.minecraft.network.protocol;

/** A message for a listener of type T. */
public interface Packet<T extends PacketListener> {
}
