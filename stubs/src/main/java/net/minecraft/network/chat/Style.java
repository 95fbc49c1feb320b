// Stand-in for Minecraft's Style (written from the mod's calls; not the real source).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Text style; a null field is inherited from the parent component. color is RGB. */
public record Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough) {
    public static final Style EMPTY = new Style(null, null, null, null, null);

    public Style applyFormat(ChatFormatting f) {
        return f.isColor() ? new Style(f.getColor(), bold, italic, underlined, strikethrough) : this;
    }

    /** This style with its unset fields taken from parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough);
    }

    public boolean isEmpty() {
        return equals(EMPTY);
    }
}
