// Stand-in for Minecraft's DataFixTypes (written from the mod's calls; not the real source).
package net.minecraft.util.datafix;

/** Kinds of saved data the data fixer upgrades; the stand-in upgrades nothing. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
