// Stand-in for Minecraft's PushReaction (written from the mod's calls; not the real source).
package net.minecraft.world.level.material;

/** What a piston does to a block. */
public enum PushReaction {
    NORMAL,
    DESTROY
}
