// Stand-in for Minecraft's ItemDisplayContext (written from the mod's calls; not the real source).
package net.minecraft.world.item;

/** Where an item model is drawn. */
public enum ItemDisplayContext {
    GUI,
    FIXED
}
