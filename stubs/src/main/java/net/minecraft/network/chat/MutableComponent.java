// Stand-in for Minecraft's MutableComponent (written from the mod's calls; not the real source).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The one Component implementation. Translations are looked up when the text is read. */
public final class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    /** Contents: a literal text or a translation key with arguments (Components or plain values). */
    sealed interface Contents permits Literal, Translatable {
    }

    record Literal(String text) implements Contents {
    }

    record Translatable(String key, List<Object> args) implements Contents {
    }

    private final Contents contents;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(Contents contents) {
        this.contents = contents;
    }

    /** The literal text, or null for a translation. */
    public String literalText() {
        return contents instanceof Literal l ? l.text() : null;
    }

    /** The translation key, or null for a literal. */
    public String translationKey() {
        return contents instanceof Translatable t ? t.key() : null;
    }

    /** The translation arguments (empty for a literal). */
    public List<Object> args() {
        return contents instanceof Translatable t ? t.args() : List.of();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        // Only colour formats change the style in this stub, because Style.applyFormat returns the
        // same style for any other format; Minecraft's withStyle also sets bold, italic,
        // underlined and strikethrough.
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(contents).setStyle(style);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style s = style.applyTo(parent);
        Optional<T> r = switch (contents) {
            case Literal l -> l.text().isEmpty() ? Optional.empty() : consumer.accept(s, l.text());
            case Translatable t -> visitTranslation(t, consumer, s);
        };
        for (int i = 0; r.isEmpty() && i < siblings.size(); i++) r = siblings.get(i).visit(consumer, s);
        return r;
    }

    /** Splits the translated pattern at %s, %n$s and %% and visits the pieces and arguments. */
    private static <T> Optional<T> visitTranslation(Translatable t, StyledContentConsumer<T> consumer, Style s) {
        String pattern = Language.getInstance().getOrDefault(t.key());
        Matcher m = FORMAT.matcher(pattern);
        int pos = 0;
        int next = 0;
        Optional<T> r = Optional.empty();
        while (r.isEmpty() && m.find()) {
            if (m.start() > pos) r = consumer.accept(s, pattern.substring(pos, m.start()));
            if (r.isPresent()) break;
            pos = m.end();
            if (m.group(2).equals("%")) {
                r = consumer.accept(s, "%");
                continue;
            }
            // Any letter after % is handled like %s here, and an argument index out of range
            // prints the placeholder as written; Minecraft accepts only %s and %% and treats other
            // formats or a missing argument as a format error.
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = i >= 0 && i < t.args().size() ? t.args().get(i) : null;
            if (arg instanceof Component c) {
                r = c.visit(consumer, s);
            } else {
                r = consumer.accept(s, arg == null ? m.group() : String.valueOf(arg));
            }
        }
        return r.isEmpty() && pos < pattern.length() ? consumer.accept(s, pattern.substring(pos)) : r;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && contents.equals(c.contents) && style.equals(c.style)
                && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
