// Stand-in for Minecraft's SoundSource (written from the mod's calls; not the real source).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    PLAYERS
}
