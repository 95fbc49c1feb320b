// Stand-in for Minecraft's LightLayer (written from the mod's calls; not the real source).
package net.minecraft.world.level;

public enum LightLayer {
    SKY,
    BLOCK
}
