// Stand-in for Minecraft's FormattedText (written from the mod's calls; not the real source).
package net.minecraft.network.chat;

import java.util.Optional;

/** Text made of styled pieces. */
public interface FormattedText {
    /** Feeds every styled piece to the consumer, in order, until it answers a value. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder b = new StringBuilder();
        visit((style, text) -> {
            b.append(text);
            return Optional.empty();
        }, Style.EMPTY);
        return b.toString();
    }

    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
