// Stand-in for Minecraft's Component (written from the mod's calls; not the real source).
package net.minecraft.network.chat;

import java.util.List;

/** A chat text: literal or translated contents, a style and sibling components. */
public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** A copy that can be changed. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(new MutableComponent.Literal(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return translatable(key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new MutableComponent.Translatable(key, java.util.Arrays.asList(args)));
    }
}
