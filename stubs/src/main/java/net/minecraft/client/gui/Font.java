// Stand-in for Minecraft's Font (written from the mod's calls; not the real source).
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Text metrics and line breaking for a plain pixel font: 6 px a character, 4 for a space, 3 for thin marks. */
public class Font {
    public final int lineHeight = 9;

    public static int advance(int cp) {
        return cp == ' ' ? 4 : ".,:;'!|il".indexOf(cp) >= 0 ? 3 : 6;
    }

    public int width(String text) {
        return text.codePoints().map(Font::advance).sum();
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int width) {
        int w = 0, i = 0;
        while (i < text.length() && (w += advance(text.codePointAt(i))) <= width) i += Character.charCount(text.codePointAt(i));
        return text.substring(0, i);
    }

    /** The text broken into lines no wider than width, at spaces where it can. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        List<Style> styles = new ArrayList<>();
        List<Integer> chars = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> { styles.add(style); chars.add(cp); });
            return Optional.empty();
        }, Style.EMPTY);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int n = chars.size(), start = 0;
        while (true) {
            int w = 0, i = start, space = -1;
            for (; i < n && chars.get(i) != '\n'; w += advance(chars.get(i++))) {
                if (w + advance(chars.get(i)) > width && i > start) break;
                if (chars.get(i) == ' ') space = i;
            }
            boolean wrapped = i < n && chars.get(i) != '\n';
            int cut = wrapped && space > start ? space : i;
            lines.add(line(styles, chars, start, cut));
            if (i >= n) break;
            start = cut == i && wrapped ? i : cut + 1;
        }
        return lines;
    }

    private static FormattedCharSequence line(List<Style> styles, List<Integer> chars, int from, int to) {
        List<Style> s = List.copyOf(styles.subList(from, to));
        List<Integer> c = List.copyOf(chars.subList(from, to));
        return sink -> {
            for (int i = 0; i < c.size(); i++) if (!sink.accept(i, s.get(i), c.get(i))) return false;
            return true;
        };
    }
}
