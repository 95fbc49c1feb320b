// Stand-in for Minecraft's StreamEncoder (written from the mod's calls; not the real source).
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buf, T value);
}
