// Stand-in for Minecraft's GuiGraphics (written from the mod's calls; not the real source).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import java.util.List;
import java.util.Optional;

/** Drawing on the screen in GUI pixels, through the pose stack. */
public class GuiGraphics {
    public PoseStack pose() {
        throw new UnsupportedOperationException("stand-in");
    }

    /** Fills the rectangle with an ARGB colour. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        throw new UnsupportedOperationException("stand-in");
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void renderItem(ItemStack stack, int x, int y) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        throw new UnsupportedOperationException("stand-in");
    }
}
