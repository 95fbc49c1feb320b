// Stand-in for Minecraft's Unit (written from the mod's calls; not the real source).
package net.minecraft.util;

import com.mojang.serialization.Codec;

/** The one value that carries no data. */
public enum Unit {
    INSTANCE;

    public static final Codec<Unit> CODEC = Codec.unit(INSTANCE);
}
