// Stand-in for Minecraft's RenderShape (written from the mod's calls; not the real source).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
