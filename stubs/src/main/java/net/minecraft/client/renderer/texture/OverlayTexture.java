// Stand-in for Minecraft's OverlayTexture (written from the mod's calls; not the real source).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    private OverlayTexture() {}

    /** No hurt or flash overlay. */
    public static final int NO_OVERLAY = 0xA0000;
}
