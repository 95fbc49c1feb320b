// Stand-in for Minecraft's ChatFormatting (written from the mod's calls; not the real source).
package net.minecraft;

import java.util.Locale;

/** Text colours (RGB) and formats. */
public enum ChatFormatting {
    DARK_GREEN(0x00AA00),
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    GREEN(0x55FF55),
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    public boolean isColor() {
        return color != null;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values()) if (f.getName().equals(name)) return f;
        return null;
    }
}
