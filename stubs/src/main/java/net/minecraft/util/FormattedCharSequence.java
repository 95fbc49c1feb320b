// Stand-in for Minecraft's FormattedCharSequence (written from the mod's calls; not the real source).
package net.minecraft.util;

/** Styled characters, fed one code point at a time to a sink (a line of text ready to draw). */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);
}
