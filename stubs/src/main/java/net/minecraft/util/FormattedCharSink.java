// Stand-in for Minecraft's FormattedCharSink (written from the mod's calls; not the real source).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** False stops the sequence. */
    boolean accept(int index, Style style, int codePoint);
}
