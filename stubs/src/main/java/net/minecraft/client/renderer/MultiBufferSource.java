// Stand-in for Minecraft's MultiBufferSource (written from the mod's calls; not the real source).
package net.minecraft.client.renderer;

/** Where renderers put their geometry. */
public interface MultiBufferSource {
}
