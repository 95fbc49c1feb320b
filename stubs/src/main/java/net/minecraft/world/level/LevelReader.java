// Stand-in for Minecraft's LevelReader (written from the mod's calls; not the real source).
package net.minecraft.world.level;

/** Read access to a level. */
public interface LevelReader extends BlockGetter {
}
