// Stand-in for Minecraft's GameType (written from the mod's calls; not the real source).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
