// Stand-in for Minecraft's Holder (written from the mod's calls; not the real source).
package net.minecraft.core;

/** Something that holds a registry value. */
public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
    }
}
