// Stand-in for Minecraft's PacketListener (written from the mod's calls; not the real source).
package net.minecraft.network.protocol;

public interface PacketListener {
}
