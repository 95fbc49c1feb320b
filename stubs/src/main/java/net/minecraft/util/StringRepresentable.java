// Stand-in for Minecraft's StringRepresentable (written from the mod's calls; not the real source).
package net.minecraft.util;

/** A value with a lower-case name used in block states and saved data. */
public interface StringRepresentable {
    String getSerializedName();
}
