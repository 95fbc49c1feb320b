// Stand-in for Minecraft's Font (written from the mod's calls; not the real source).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import java.util.List;

/** Text metrics and line breaking. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int width(FormattedText text) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int width) {
        throw new UnsupportedOperationException("stand-in");
    }

    /** The text broken into lines no wider than width. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        throw new UnsupportedOperationException("stand-in");
    }
}
