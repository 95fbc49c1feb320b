/*
 * Draws the container screen for the refinery machines: its height comes from the menu's kind, and
 * each kind picks its own bars, labels and hover tooltips. renderBg paints the panels, the slot
 * frames at positions from RefineryMenu, and the permille bars fed by menu.data indices.
 * renderLabels writes text over the same layout, and render adds tooltips after the vanilla ones.
 * The casting grid of bar sizes uses the same three-column, 38 by 16 pixel pitch in renderBg,
 * renderLabels and mouseClicked, so a change to one must be copied to the other two. Status text
 * and its colour both come from the menu's flag bits.
 */
package com.obnerel.tycoonvault.client;

import com.obnerel.tycoonvault.refinery.ElectrolysisCellBlockEntity;
import com.obnerel.tycoonvault.refinery.RefineryBlock;
import com.obnerel.tycoonvault.refinery.RefineryBlockEntity;
import com.obnerel.tycoonvault.refinery.RefineryMenu;
import com.obnerel.tycoonvault.refinery.Refining;
import com.obnerel.tycoonvault.refinery.TankHouse;
import com.obnerel.tycoonvault.refinery.TankHouseBlockEntity;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;

/** One screen for all four refinery machine kinds, laid out per kind. */
public class RefineryScreen extends AbstractContainerScreen<RefineryMenu> {
    /**
     * Colours are ARGB ints as GuiGraphics.fill takes them; BG alone has alpha below FF, so the
     * world shows faintly through the background.
     */
    private static final int BG = 0xF0201C18, PANEL = 0xFF2E2822, LINE = 0xFF4A4036, GOLD = 0xFFE0B848;
    private static final int DIM = 0xFF9A9080, SLOT_BG = 0xFF14110E, FLAME = 0xFFE07828, POWER = 0xFF48B0E0;
    private static final int BAD = 0xFFD05040;
    private static final int BTN_X = 34, BTN_Y = 20, BTN_W = 36, BTN_H = 14, BTN_COLS = 3;

    public RefineryScreen(RefineryMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = 176;
        // The player inventory needs three 18-pixel rows plus a hotbar starting 58 below its top,
        // so 83 leaves room for the last 16-pixel row and a margin; a kind whose inventory starts
        // at 84 gets a height of 167.
        imageHeight = RefineryMenu.inventoryTop(menu.kind()) + 83;
        // The inventory label sits 11 pixels above the first inventory row, and the furnace and
        // casting status texts reuse this y.
        inventoryLabelY = RefineryMenu.inventoryTop(menu.kind()) - 11;
    }

    /**
     * Draws an 18 by 18 frame with a dark 16 by 16 interior; x and y are where the item itself is
     * drawn, so the frame lies one pixel outside it.
     */
    private void slot(GuiGraphics g, int x, int y) {
        g.fill(x - 1, y - 1, x + 17, y + 17, LINE);
        g.fill(x, y, x + 16, y + 16, SLOT_BG);
    }

    /**
     * Fills a bordered bar from the left in proportion to a permille value, after clamping that
     * value to 0..1000.
     */
    private void bar(GuiGraphics g, int x, int y, int w, int h, int permille, int color) {
        g.fill(x, y, x + w, y + h, LINE);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, SLOT_BG);
        // The fill grows along the width only, in integer pixels: w of 32 and permille 500 gives
        // 30 * 500 / 1000 = 15 pixels, and values below 2 permille on a short bar round to
        // nothing.
        int filled = (w - 2) * Math.max(0, Math.min(1000, permille)) / 1000;
        if (filled > 0) g.fill(x + 1, y + 1, x + 1 + filled, y + h - 1, color);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        var kind = menu.kind();
        g.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, BG);
        // The title strip covers rows 1 to 13, and a gold rule is drawn on row 14 beneath it.
        g.fill(leftPos + 1, topPos + 1, leftPos + imageWidth - 1, topPos + 14, PANEL);
        g.fill(leftPos, topPos + 14, leftPos + imageWidth, topPos + 15, GOLD);
        // item slots
        for (int[] p : RefineryMenu.positions(kind)) slot(g, leftPos + p[0], topPos + p[1]);
        // The player inventory is three rows of nine slots at an 18-pixel pitch; the hotbar starts
        // 58 below, leaving a 4-pixel gap after the 54 pixels of rows.
        int invTop = topPos + RefineryMenu.inventoryTop(kind);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) slot(g, leftPos + 8 + col * 18, invTop + row * 18);
        for (int col = 0; col < 9; col++) slot(g, leftPos + 8 + col * 18, invTop + 58);
        // the per-kind progress and energy bars, all in permille
        switch (kind) {
            case FURNACE -> {
                // data(0) feeds the flame bar and data(1) the progress arrow; the tall energy bar
                // uses data(4) and is drawn only while flag 32 is set, the same test and rectangle
                // that render uses for its energy tooltip.
                bar(g, leftPos + 36, topPos + 53, 14, 16, menu.data(0), FLAME);
                if (menu.flag(32))
                    bar(g, leftPos + 12, topPos + 20, 14, 40, menu.data(4), POWER);
                bar(g, leftPos + 78, topPos + 39, 32, 8, menu.data(1), GOLD);
            }
            case CELL -> {
                bar(g, leftPos + 78, topPos + 39, 32, 8, menu.data(0), GOLD);
                if (menu.flag(ElectrolysisCellBlockEntity.POWERED))
                    bar(g, leftPos + 30, topPos + 20, 14, 40, menu.data(1), POWER);
            }
            case TANK_HOUSE -> {
                // The tank house progress bar turns grey while the structure is not formed.
                bar(g, leftPos + 52, topPos + 42, 72, 10, menu.data(0),
                        menu.flag(TankHouseBlockEntity.FORMED) ? GOLD : LINE);
                if (menu.flag(TankHouseBlockEntity.POWERED))
                    bar(g, leftPos + 6, topPos + 20, 14, 40, menu.data(1), POWER);
            }
            case CASTING -> {
                // data(2) is the casting progress and data(1) the selected bar index.
                bar(g, leftPos + 34, topPos + 70, 100, 8, menu.data(2), GOLD);
                int selected = menu.data(1);
                var list = Refining.bars();
                for (int i = 0; i < list.size(); i++) {
                    // Index i maps to column i % 3 and row i / 3, so i = 4 lands at column 1, row
                    // 1, which is 38 pixels right and 16 down from the first cell.
                    int x = leftPos + 34 + (i % 3) * 38, y = topPos + 20 + (i / 3) * 16;
                    // The selected cell gets a gold border over a lighter panel fill; the others
                    // get a grey border over the dark slot colour.
                    g.fill(x, y, x + 36, y + 14, i == selected ? GOLD : LINE);
                    g.fill(x + 1, y + 1, x + 35, y + 13, i == selected ? PANEL : SLOT_BG);
                }
            }
            default -> {}
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the screen's top-left corner, unlike in renderBg.
        g.drawString(font, title, 6, 4, GOLD, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, DIM, false);
        var kind = menu.kind();
        Component status = status();
        switch (kind) {
            case FURNACE -> {
                g.drawString(font, Component.translatable("tycoonvault.refinery.buffer",
                        menu.data(2)), 8, 72, DIM, false);
                // The status is right-aligned against an 8-pixel margin by subtracting its
                // rendered width.
                g.drawString(font, status, imageWidth - 8 - font.width(status), inventoryLabelY, statusColor(), false);
            }
            case CELL -> {
                if (menu.flag(ElectrolysisCellBlockEntity.POWERED)) g.drawString(font,
                        Component.translatable("tycoonvault.refinery.power", menu.data(1) / 10), 8, 78, DIM, false);
                g.drawString(font, status, 8, 90, statusColor(), false);
                g.drawString(font, Component.translatable("tycoonvault.refinery.upgrades"), 8, 62, DIM, false);
                g.drawString(font, Component.translatable("tycoonvault.refinery.speed", speed()),
                        132, 62, menu.data(3) > 1000 ? GOLD : DIM, false);
            }
            case TANK_HOUSE -> {
                g.drawString(font, Component.translatable("tycoonvault.tank_house.in"), 22, 24, DIM, false);
                g.drawString(font, Component.translatable("tycoonvault.tank_house.out"), 130, 24, DIM, false);
                if (menu.flag(TankHouseBlockEntity.FORMED)) {
                    g.drawString(font, Component.translatable("tycoonvault.tank_house.basins",
                            menu.data(3)), 8, 68, GOLD, false);
                    Component rate = Component.translatable("tycoonvault.tank_house.rate",
                            String.format("%.2f", menu.data(4) / 100.0));
                    g.drawString(font, rate, imageWidth - 8 - font.width(rate), 68, GOLD, false);
                    if (menu.flag(TankHouseBlockEntity.POWERED)) g.drawString(font,
                            Component.translatable("tycoonvault.refinery.power", menu.data(1) / 10), 8, 80, DIM, false);
                } else {
                    // The structure is incomplete: explain what is missing and where.
                    int y = 66;
                    // The explanation wraps at 160 pixels, and each wrapped line is drawn 10
                    // pixels below the last.
                    for (FormattedCharSequence line : font.split(structureMessage(), 160)) {
                        g.drawString(font, line, 8, y, BAD, false);
                        y += 10;
                    }
                }
            }
            case CASTING -> {
                var list = Refining.bars();
                for (int i = 0; i < list.size(); i++) {
                    String label = Refining.sizeLabel(list.get(i));
                    // Labels are centred in the 36 by 14 cells drawn by renderBg: the x offset is
                    // half the spare width, and 3 pixels down centres the text vertically.
                    int x = 34 + (i % 3) * 38, y = 20 + (i / 3) * 16;
                    g.drawString(font, label, x + (36 - font.width(label)) / 2, y + 3,
                            i == menu.data(1) ? GOLD : DIM, false);
                }
                // The readout follows the metal of the selected bar.
                // The selected index is clamped to the last bar, and an empty list is checked
                // first so get() is never called on it.
                boolean silver = !list.isEmpty()
                        && list.get(Math.min(menu.data(1), list.size() - 1)).silver();
                // Silver bars read their gram count from data(5), and everything else reads it
                // from data(0).
                g.drawString(font, Component.translatable(silver
                        ? "tycoonvault.refinery.grams_silver" : "tycoonvault.refinery.grams",
                        menu.data(silver ? 5 : 0)), 8, 82, GOLD, false);
                g.drawString(font, Component.translatable("tycoonvault.refinery.cost",
                        menu.data(3)), 92, 82, DIM, false);
                g.drawString(font, status, imageWidth - 8 - font.width(status), inventoryLabelY, statusColor(), false);
            }
            default -> {}
        }
    }

    /** Describes what is missing from the tank house structure, and where. */
    private Component structureMessage() {
        // data(9) holds a TankHouse result code, and data(10) to data(12) hold the offset of the
        // faulty block.
        int kind = menu.data(9);
        // Subtracting 1 turns the sent 0, 1 and 2 into -1, 0 and 1 for the side and height, while
        // dz is used as sent.
        int dx = menu.data(10) - 1;
        int dy = menu.data(11) - 1;
        int dz = menu.data(12);
        // A result of OK on an unformed hall only yields a checking message, with no position.
        if (kind == TankHouse.OK) return Component.translatable("tycoonvault.tank_house.checking");
        // The message names the most basins a hall may have.
        if (kind == TankHouse.TOO_LONG)
            return Component.translatable("tycoonvault.tank_house.too_long", TankHouse.MAX_BASINS);
        // The sign of dx picks left, centre or right, and the sign of dy picks down, level or up.
        Component side = dx == 0 ? Component.translatable("tycoonvault.tank_house.centre")
                : Component.translatable(dx > 0 ? "tycoonvault.tank_house.right" : "tycoonvault.tank_house.left");
        Component height = Component.translatable(dy == 0 ? "tycoonvault.tank_house.level"
                : dy > 0 ? "tycoonvault.tank_house.up" : "tycoonvault.tank_house.down");
        // A depth of 0 reads as the front, and any other depth is passed into the back message as
        // its number.
        Component depth = dz == 0 ? Component.translatable("tycoonvault.tank_house.front")
                : Component.translatable("tycoonvault.tank_house.back", dz);
        String key = switch (kind) {
            case TankHouse.NEED_BUSBAR -> "tycoonvault.tank_house.missing_busbar";
            case TankHouse.NEED_BASIN -> "tycoonvault.tank_house.missing_basin";
            // Any result code other than the two named ones is reported as missing casing.
            default -> "tycoonvault.tank_house.missing_casing";
        };
        return Component.translatable(key, side, height, depth);
    }

    /** The speed multiplier, sent in thousandths, shown with two decimals. */
    private String speed() {
        // A sent value of 1250 formats as 1.25.
        return String.format("%.2f", menu.data(3) / 1000.0);
    }

    private Component status() {
        // The checks run in a fixed precedence and the first set flag wins, so a disabled machine
        // reads as disabled even when it also lacks power or fuel.
        if (menu.flag(RefineryBlockEntity.DISABLED)) return Component.translatable("tycoonvault.refinery.disabled");
        if (menu.flag(RefineryBlockEntity.NO_POWER)) return Component.translatable("tycoonvault.refinery.no_power");
        if (menu.flag(RefineryBlockEntity.NO_FUEL)) return Component.translatable("tycoonvault.refinery.no_fuel");
        if (menu.flag(RefineryBlockEntity.BLOCKED)) return Component.translatable("tycoonvault.refinery.blocked");
        if (menu.flag(RefineryBlockEntity.WORKING)) return Component.translatable("tycoonvault.refinery.working");
        return Component.translatable("tycoonvault.refinery.idle");
    }

    private int statusColor() {
        // One mask combining the four problem bits is tested; when it matches, the status is red,
        // otherwise it is gold while working and grey when idle.
        if (menu.flag(RefineryBlockEntity.BLOCKED | RefineryBlockEntity.NO_POWER
                | RefineryBlockEntity.DISABLED | RefineryBlockEntity.NO_FUEL)) return BAD;
        return menu.flag(RefineryBlockEntity.WORKING) ? GOLD : DIM;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Casting: each bar size is a menu button whose id is its index.
        if (menu.kind() == RefineryBlock.Kind.CASTING && button == 0) {
            // Hit-testing repeats the grid geometry from renderBg, with half-open ranges so that
            // neighbouring cells never both match.
            int count = Refining.bars().size();
            for (int i = 0; i < count; i++) {
                int x = leftPos + 34 + (i % 3) * 38, y = topPos + 20 + (i / 3) * 16;
                if (mouseX >= x && mouseX < x + 36 && mouseY >= y && mouseY < y + 14) {
                    if (minecraft != null && minecraft.gameMode != null)
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                    // A click inside a cell is consumed even when no game mode is present to send
                    // it.
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Slots, item tooltips and labels are drawn first, so the custom tooltips below appear on
        // top of them.
        super.render(g, mouseX, mouseY, partialTick);
        renderTooltip(g, mouseX, mouseY);
        // Hover tooltips for the energy bars and the cell's speed readout.
        if (menu.kind() == RefineryBlock.Kind.FURNACE && menu.flag(32)
                && mouseX >= leftPos + 12 && mouseX < leftPos + 26 && mouseY >= topPos + 20 && mouseY < topPos + 60) {
            // Energy is split over two data slots of 15 bits each: data(5) = 100 and data(6) = 2
            // give 2 * 32768 + 100 = 65636, shown as 65,636.
            int stored = menu.data(5) | (menu.data(6) << 15);
            int capacity = menu.data(7) | (menu.data(8) << 15);
            g.renderTooltip(font, Component.translatable("tycoonvault.refinery.energy",
                    String.format("%,d", stored), String.format("%,d", capacity)), mouseX, mouseY);
        } else if (menu.kind() == RefineryBlock.Kind.TANK_HOUSE && menu.flag(TankHouseBlockEntity.POWERED)
                && mouseX >= leftPos + 6 && mouseX < leftPos + 20 && mouseY >= topPos + 20 && mouseY < topPos + 60) {
            int stored = menu.data(5) | (menu.data(6) << 15);
            int capacity = menu.data(7) | (menu.data(8) << 15);
            g.renderTooltip(font, Component.translatable("tycoonvault.refinery.energy",
                    String.format("%,d", stored), String.format("%,d", capacity)), mouseX, mouseY);
        } else if (menu.kind() == RefineryBlock.Kind.CELL && hoveredSlot == null
                && mouseX >= leftPos + 56 && mouseX < leftPos + 170 && mouseY >= topPos + 56 && mouseY < topPos + 72) {
            g.renderTooltip(font, List.of(
                    Component.translatable("tycoonvault.refinery.speed_tip", speed()),
                    Component.translatable("tycoonvault.refinery.speed_seconds",
                            String.format("%.1f", menu.data(4) / 10.0)),
                    Component.translatable("tycoonvault.refinery.speed_hint")), Optional.empty(), mouseX, mouseY);
        } else if (menu.kind() == RefineryBlock.Kind.CELL && menu.flag(ElectrolysisCellBlockEntity.POWERED)
                && mouseX >= leftPos + 30 && mouseX < leftPos + 44 && mouseY >= topPos + 20 && mouseY < topPos + 60) {
            // This is the same whole-percent figure as the label drawn under the bar.
            g.renderTooltip(font, Component.translatable("tycoonvault.refinery.power",
                    menu.data(1) / 10), mouseX, mouseY);
        }
    }
}
