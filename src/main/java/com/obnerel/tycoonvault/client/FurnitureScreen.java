/*
 * Draws the container window for a furniture block whose slot plates follow the menu's furniture
 * kind. The constructor sizes the window from FurnitureMenu.inventoryTop so the player inventory
 * sits below the furniture grid. renderBg paints the frame, a rows × columns grid offset by
 * FurnitureMenu.left, the 3×9 inventory and the hotbar. render then adds item tooltips.
 */
package com.obnerel.tycoonvault.client;

import com.obnerel.tycoonvault.block.Furniture;
import com.obnerel.tycoonvault.block.FurnitureMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** Furniture container screen; the slot grid depends on the furniture kind. */
public class FurnitureScreen extends AbstractContainerScreen<FurnitureMenu> {

    // Palette: dark panel, gold frame, same family as the dealer screen.
    private static final int BG = 0xf0201c18, PANEL = 0xff2e2822, LINE = 0xff4a4036, GOLD = 0xffe0b848,
            DIM = 0xff9a9080, SLOT_BG = 0xff14110e;

    public FurnitureScreen(FurnitureMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 176;
        // The height reaches 83 px past the inventory top: the hotbar plate ends at 58 + 17 = 75,
        // which leaves an 8 px bottom margin.
        this.imageHeight = FurnitureMenu.inventoryTop(menu.kind()) + 83;
        // The inventory label sits 11 px above the first inventory row.
        this.inventoryLabelY = FurnitureMenu.inventoryTop(menu.kind()) - 11;
    }

    /** A framed dark plate behind a 16x16 slot. */
    private void slot(GuiGraphics g, int x, int y) {
        // The 18×18 outer fill around the 16×16 inner fill leaves a one-pixel frame, so plates
        // placed 18 px apart have touching frames.
        g.fill(x - 1, y - 1, x + 17, y + 17, LINE);
        g.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        Furniture kind = menu.kind();
        int x = leftPos, y = topPos;
        // Panel first, then the furniture's slots on plates, then the player inventory.
        g.fill(x, y, x + imageWidth, y + imageHeight, BG);
        g.fill(x + 1, y + 1, x + imageWidth - 1, y + 14, PANEL);
        g.fill(x, y + 14, x + imageWidth, y + 15, GOLD);
        // The furniture grid starts 18 px down, just below the gold rule at 14, with a horizontal
        // offset chosen per kind.
        int left = x + FurnitureMenu.left(kind), top = y + 18;
        for (int row = 0; row < kind.rows(); row++) {
            for (int col = 0; col < kind.columns(); col++) {
                slot(g, left + col * 18, top + row * 18);
            }
        }
        int invTop = y + FurnitureMenu.inventoryTop(kind);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x + 8 + col * 18, invTop + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar sits 58 px below the inventory top, leaving a 4 px gap under the third
            // row's frames, which end at 53.
            slot(g, x + 8 + col * 18, invTop + 58);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, 6, 4, GOLD, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, DIM, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Tooltips are drawn after super.render so they appear over the slots and items.
        renderTooltip(g, mouseX, mouseY);
    }
}
