/*
 * Draws a dealer trading window from the latest offers snapshot in ClientVault and turns clicks
 * into buy and sell packets. render clamps the shared scroll field and then paints, in order, up
 * to eight offer rows, a scrollbar, the balance, a sell bar for the main-hand item and the recent
 * result message. mouseClicked repeats the same row geometry to find which offer index was hit.
 * Both methods ignore a snapshot whose kind does not equal this menu's dealer kind ordinal.
 * mouseScrolled only shifts scroll, and the next render pulls it back into range.
 */
package com.obnerel.tycoonvault.client;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycooncalendar.api.CalendarAPI;
import com.obnerel.tycoonvault.dealer.DealerMenu;
import com.obnerel.tycoonvault.network.Payloads;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** The dealer screen: a scrollable row list of offers, a balance readout,
 *  and a bar for selling the held item. Rows are drawn from the last offers payload; clicks are mapped
 *  back to the offer index sent to the server. */
public class DealerScreen extends AbstractContainerScreen<DealerMenu> {

    private static final int ROWS = 8;              // listed rows visible at once
    /**
     * Row pitch in pixels; each row's fill covers 17 of them, leaving a one-pixel gap between
     * rows.
     */
    private static final int ROW_H = 18;
    private static final int TOP = 22;              // first list row, relative to topPos

    // Palette: dark panel, gold frame.
    private static final int BG = 0xf0201c18, PANEL = 0xff2e2822, LINE = 0xff4a4036, GOLD = 0xffe0b848,
            TEXT = 0xffe8e0d0, DIM = 0xff9a9080, GREEN = 0xff6ad07a, RED = 0xffe06050;

    private int scroll;                             // first visible listed row

    public DealerScreen(DealerMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The hard-coded offsets in render and mouseClicked depend on this size, such as the price
        // edge at 212 and the Buy plate spanning 216 to 262.
        this.imageWidth = 268;
        this.imageHeight = 226;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = leftPos, y = topPos;
        // The backdrop comes first, then a title strip down to y+16, then a one-pixel gold rule
        // under it.
        g.fill(x, y, x + imageWidth, y + imageHeight, BG);
        g.fill(x + 1, y + 1, x + imageWidth - 1, y + 16, PANEL);
        g.fill(x, y + 16, x + imageWidth, y + 17, GOLD);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, 6, 4, GOLD, false);
        // The date comes from the snapshot's day read as an epoch day, so nothing shows here until
        // the first payload arrives; unlike render, this does not check the dealer kind.
        Payloads.OffersPayload o = ClientVault.offers;
        if (o != null) {
            Component date = CalendarAPI.formatShort(LocalDate.ofEpochDay(o.day()));
            g.drawString(font, date, imageWidth - 6 - font.width(date), 4, DIM, false);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background, slots and labels first, so everything below is
        // layered over them.
        super.render(g, mouseX, mouseY, partialTick);
        Payloads.OffersPayload o = ClientVault.offers;
        int x = leftPos, y = topPos;

        // No offers yet, or offers for a different dealer kind: show the loading line instead.
        if (o == null || o.kind() != menu.kind().ordinal()) {
            g.drawString(font, Component.translatable("tycoonvault.dealer.loading"), x + 8, y + TOP + 4, DIM, false);
            return;
        }

        int n = o.items().size();
        // With 12 offers the clamp keeps scroll within 0..4; with 5 offers the upper bound is
        // max(0, -3) = 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, n - ROWS)));
        ItemStack hovered = ItemStack.EMPTY;

        // The loop stops after ROWS rows or at the list end, whichever comes first; items, prices,
        // left and locked are all read at the same index i.
        for (int r = 0; r < ROWS && scroll + r < n; r++) {
            int i = scroll + r;
            int ry = y + TOP + r * ROW_H;
            ItemStack item = o.items().get(i);
            boolean hoverRow = mouseX >= x + 4 && mouseX < x + imageWidth - 4 && mouseY >= ry && mouseY < ry + ROW_H;

            g.fill(x + 4, ry, x + imageWidth - 4, ry + ROW_H - 1, hoverRow ? LINE : PANEL);
            g.renderItem(item, x + 6, ry + 1);

            // Price right-aligned, with the stock note placed to its left.
            String price = MoneyAPI.format(o.prices().get(i));
            // The price ends at x+212, just left of the status column.
            int priceX = x + 212 - font.width(price);
            g.drawString(font, price, priceX, ry + 5, GOLD, false);

            int left = o.left().get(i);
            // Only positive counts show a note, and only exactly 0 counts as sold out, so a
            // negative count shows no note and still gets a Buy button.
            if (left > 0) {
                String stock = Component.translatable("tycoonvault.dealer.left", left).getString();
                priceX -= font.width(stock) + 4;
                g.drawString(font, stock, priceX, ry + 5, DIM, false);
            }

            // The name gets the width between x+26 and 6 px before the leftmost of the price or
            // stock note.
            String name = cut(item.getHoverName().getString(), priceX - 6 - (x + 26));
            g.drawString(font, name, x + 26, ry + 5, TEXT, false);

            // Status column: locked, sold out, or a Buy button.
            boolean locked = o.locked().get(i);
            // Locked takes priority over sold out; either one replaces the button with centred red
            // text cut to 46 px.
            if (locked) {
                String s = cut(Component.translatable("tycoonvault.dealer.locked_short").getString(), 46);
                g.drawString(font, s, x + 239 - font.width(s) / 2, ry + 5, RED, false);
            } else if (left == 0) {
                String s = cut(Component.translatable("tycoonvault.dealer.sold_out_short").getString(), 46);
                g.drawString(font, s, x + 239 - font.width(s) / 2, ry + 5, RED, false);
            } else {
                // This is the same rectangle that mouseClicked tests, so a highlighted plate is
                // the one that will respond.
                boolean overBuy = mouseX >= x + 216 && mouseX < x + 262 && mouseY >= ry + 2 && mouseY < ry + ROW_H - 3;
                g.fill(x + 216, ry + 2, x + 262, ry + ROW_H - 3, overBuy ? 0xff5a7a3a : 0xff3e5a2a);
                String buy = cut(Component.translatable("tycoonvault.dealer.buy").getString(), 44);
                g.drawString(font, buy, x + 239 - font.width(buy) / 2, ry + 5, TEXT, false);
            }

            // The tooltip area covers the icon and the drawn, possibly cut, name; the tooltip
            // itself is rendered after everything else so it sits on top.
            if (mouseX >= x + 6 && mouseX < x + 26 + font.width(name) && mouseY >= ry + 1 && mouseY < ry + ROW_H - 1) {
                hovered = item;
            }
        }

        if (n > ROWS) {
            int barH = ROWS * ROW_H;
            // The knob is sized to the visible share, at least 10 px: 8 rows of 20 offers gives
            // 144 * 8 / 20 = 57.
            int knob = Math.max(10, barH * ROWS / n);
            // The knob moves linearly from the list top at scroll 0 to the bottom at scroll n -
            // ROWS; the n > ROWS guard keeps the divisor non-zero.
            int ky = y + TOP + (barH - knob) * scroll / (n - ROWS);
            g.fill(x + imageWidth - 3, ky, x + imageWidth - 1, ky + knob, GOLD);
        }

        // Fixed bottom bar: live balance, then this dealer's sell bar.
        int by = y + TOP + ROWS * ROW_H + 4;
        g.drawString(font, cut(Component.translatable("tycoonvault.dealer.balance", MoneyAPI.format(o.balance())).getString(),
                imageWidth - 16), x + 8, by, TEXT, false);

        int sy = by + 12;
        ItemStack held = minecraft.player == null ? ItemStack.EMPTY : minecraft.player.getMainHandItem();
        // The sell bar appears only for a positive quoted bid with something in the main hand;
        // otherwise a hint keyed by the dealer kind is shown.
        if (o.heldBid() > 0 && !held.isEmpty()) {
            boolean over = mouseX >= x + 6 && mouseX < x + imageWidth - 6 && mouseY >= sy && mouseY < sy + 14;
            g.fill(x + 6, sy, x + imageWidth - 6, sy + 14, over ? 0xff7a5a2a : 0xff5a421e);
            // Trim the name rather than the assembled string, so the price stays visible.
            int room = imageWidth - 16;
            String bid = MoneyAPI.format(o.heldBid());
            // The sell text is measured with an empty name to learn how much width is left for the
            // name itself, with a floor of 20 px.
            int nameRoom = room - font.width(Component.translatable("tycoonvault.dealer.sell",
                    held.getCount(), "", bid).getString());
            String heldName = cut(held.getHoverName().getString(), Math.max(20, nameRoom));
            // The whole line is cut again to the bar width in case the 20 px floor made it
            // overflow.
            String s = cut(Component.translatable("tycoonvault.dealer.sell", held.getCount(), heldName, bid).getString(), room);
            g.drawString(font, s, x + imageWidth / 2 - font.width(s) / 2, sy + 3, TEXT, false);
        } else {
            Component hint = Component.translatable("tycoonvault.dealer.sell_hint." + menu.kind().name().toLowerCase(Locale.ROOT));
            g.drawString(font, cut(hint.getString(), imageWidth - 16), x + 8, sy + 3, DIM, false);
        }

        // Last transaction result, shown for six seconds.
        if (ClientVault.result != null && System.currentTimeMillis() - ClientVault.resultAt < 6000L) {
            // At most two wrapped lines are drawn, green when resultOk is set and red otherwise.
            List<FormattedCharSequence> lines = font.split(ClientVault.result, imageWidth - 16);
            for (int l = 0; l < Math.min(2, lines.size()); l++) {
                g.drawString(font, lines.get(l), x + 8, sy + 18 + l * 10, ClientVault.resultOk ? GREEN : RED, false);
            }
        }

        if (!hovered.isEmpty()) g.renderTooltip(font, hovered, mouseX, mouseY);
    }

    private String cut(String s, int maxW) {
        if (font.width(s) <= maxW) return s;
        // The ellipsis width is reserved from maxW so the result still fits; the reserved width is
        // clamped at zero.
        return font.plainSubstrByWidth(s, Math.max(0, maxW - font.width("…"))).stripTrailing() + "…";
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Payloads.OffersPayload o = ClientVault.offers;
        // Only left clicks on a snapshot for this dealer kind are handled here; anything else
        // falls through to the default container handling.
        if (button == 0 && o != null && o.kind() == menu.kind().ordinal()) {
            int x = leftPos, y = topPos;
            // Buy buttons: the plate spans x+216..262 on each row.
            for (int r = 0; r < ROWS && scroll + r < o.items().size(); r++) {
                int i = scroll + r;
                int ry = y + TOP + r * ROW_H;
                // Locked and sold-out rows draw no plate in render, so they are skipped here too.
                if (o.locked().get(i) || o.left().get(i) == 0) continue;
                if (mouseX >= x + 216 && mouseX < x + 262 && mouseY >= ry + 2 && mouseY < ry + ROW_H - 3) {
                    ItemStack item = o.items().get(i);
                    // Shift-click buys 10 when the item stacks to at least 10, otherwise 1.
                    int count = Screen.hasShiftDown() && item.getMaxStackSize() >= 10 ? 10 : 1;
                    // The packet carries the absolute offer index (scroll + row), the count and
                    // the item as displayed.
                    PacketDistributor.sendToServer(new Payloads.BuyPayload(i, count, item));
                    return true;
                }
            }
            // This matches render's sell bar top: 22 + 144 + 16 = 182 below topPos.
            int sy = y + TOP + ROWS * ROW_H + 16;
            if (o.heldBid() > 0 && mouseX >= x + 6 && mouseX < x + imageWidth - 6 && mouseY >= sy && mouseY < sy + 14) {
                PacketDistributor.sendToServer(new Payloads.SellPayload());
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel step moves one row, and scrolling up lowers the index; there is no clamp
        // here, so render clamps on the next frame. Returning true consumes the event.
        scroll -= (int) Math.signum(scrollY);
        return true;
    }
}
