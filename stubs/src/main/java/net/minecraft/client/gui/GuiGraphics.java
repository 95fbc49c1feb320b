// Stand-in for Minecraft's GuiGraphics (written from the mod's calls; not the real source).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;
import standin.Client;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Drawing in GUI pixels, through the pose stack, onto an image (scale image pixels a GUI pixel). Every text drawn is
 * also recorded (texts) with where it went.
 */
public class GuiGraphics {
    /** A drawn text: its plain string, GUI position and ARGB colour of its first character. */
    public record Text(String text, int x, int y, int color) {}

    public final BufferedImage image;
    public final List<Text> texts = new ArrayList<>();
    private final Graphics2D g;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private java.awt.Font awtFont;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    public GuiGraphics(int width, int height, int scale) {
        this.scale = scale;
        image = new BufferedImage(width * scale, height * scale, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setColor(new Color(0xFF6E6E78));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return image.getWidth() / scale;
    }

    public int guiHeight() {
        return image.getHeight() / scale;
    }

    private Vector3f at(float x, float y) {
        return pose.pose().transformPosition(new Vector3f(x, y, 0));
    }

    /** Fills the rectangle with an ARGB colour (alpha 0 draws nothing). */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        g.setColor(new Color(color, true));
        int px = Math.round(a.x * scale), py = Math.round(a.y * scale);
        g.fillRect(px, py, Math.round(b.x * scale) - px, Math.round(b.y * scale) - py);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawString(font, Component.literal(text), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, sink(text), x, y, color, shadow);
    }

    /** Draws the characters from (x, y) with the given colour where their style sets none; returns the end x. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        int[] first = {0};
        float sx = pose.pose().m00();
        Vector3f o = at(x, y);
        float[] cx = {0};
        text.accept((i, style, cp) -> {
            int c = style.color() != null ? 0xFF000000 | style.color() : color >>> 24 == 0 ? color | 0xFF000000 : color;
            if (plain.isEmpty()) first[0] = c;
            plain.appendCodePoint(cp);
            glyph(cp, (o.x + cx[0] * sx) * scale, o.y * scale, sx * scale, c);
            cx[0] += Font.advance(cp);
            return true;
        });
        texts.add(new Text(plain.toString(), Math.round(o.x), Math.round(o.y), first[0]));
        return x + Math.round(cx[0]);
    }

    private void glyph(int cp, float px, float py, float size, int color) {
        g.setColor(new Color(color, true));
        if (cp == ' ') return;
        try {
            if (awtFont == null || awtFont.getSize2D() != 8.5f * size) awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 1).deriveFont(8.5f * size);
            g.setFont(awtFont);
            g.drawString(new String(Character.toChars(cp)), px + (Font.advance(cp) - 6) / 2f * size, py + 7 * size);
        } catch (RuntimeException | Error e) {
            g.fillRect(Math.round(px), Math.round(py + size), Math.round(4 * size), Math.round(6 * size));
        }
    }

    private static FormattedCharSequence sink(FormattedText text) {
        return out -> text.visit((style, s) -> {
            int[] cps = s.codePoints().toArray();
            for (int cp : cps) if (!out.accept(0, style, cp)) return Optional.of(false);
            return Optional.empty();
        }, Style.EMPTY).isEmpty();
    }

    /** An item as a plain square in its tint (or a colour from its id) with its id's initial. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000);
        fill(x + 2, y + 2, x + 14, y + 14, Client.itemColor(stack));
        Vector3f o = at(x + 5, y + 4);
        int initial = Character.toUpperCase(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().charAt(0));
        glyph(initial, o.x * scale, o.y * scale, pose.pose().m00() * scale, 0xFF000000);
    }

    /** The stack's count over its bottom right corner when above one. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() > 1) {
            String n = String.valueOf(stack.getCount());
            drawString(font, n, x + 17 - font.width(n), y + 9, 0xFFFFFFFF, true);
        }
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        renderTooltip(font, Screen.getTooltipFromItem(Minecraft.getInstance(), stack), Optional.empty(), x, y);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        renderTooltip(font, List.of(text), Optional.empty(), x, y);
    }

    /** A dark box of lines beside the mouse, kept inside the window. */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line));
        int h = lines.size() * 10 - 2;
        int tx = x + 12 + w + 4 > guiWidth() ? Math.max(4, x - 16 - w) : x + 12;
        int ty = Math.max(4, Math.min(y - 12, guiHeight() - h - 4));
        fill(tx - 3, ty - 3, tx + w + 3, ty + h + 3, 0xF0100010);
        fill(tx - 3, ty - 3, tx + w + 3, ty - 2, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) drawString(font, lines.get(i), tx, ty + i * 10, 0xFFFFFFFF, true);
    }
}
