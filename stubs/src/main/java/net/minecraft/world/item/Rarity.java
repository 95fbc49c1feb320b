// Stand-in for Minecraft's Rarity (written from the mod's calls; not the real source).
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
