// Stand-in for Minecraft's Screen (written from the mod's calls; not the real source).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import standin.Client;

import java.util.ArrayList;
import java.util.List;

/** A full-window GUI. */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Whether a shift key is held. */
    public static boolean hasShiftDown() {
        return Client.shiftDown;
    }

    /** A stack's tooltip: its name, the item's own lines, then what ItemTooltipEvent listeners add. */
    public static List<Component> getTooltipFromItem(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }

    /** Opens the screen at the window size. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    /** Escape (256) closes the screen. */
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (key != 256) return false;
        onClose();
        return true;
    }

    public boolean charTyped(char c, int modifiers) {
        return false;
    }

    /** Escape: back to no screen. */
    public void onClose() {
        minecraft.setScreen(null);
    }
}
