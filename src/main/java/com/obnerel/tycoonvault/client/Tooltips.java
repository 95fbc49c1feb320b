/*
 * Adds lines to client item tooltips for priced items and casks: first lines specific to the kind
 * of item, then the effect of cellar storage, then market value. One branch per item type
 * describes gold, watches, wine, whisky or casks. The market snapshot from ClientVault.market()
 * can be null; in that case every price-dependent line is skipped and the method returns before
 * the value lines. vintageWord turns a vintage factor into a translation key suffix.
 */
package com.obnerel.tycoonvault.client;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycooncalendar.api.CalendarAPI;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.item.WineCaseItem;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.value.Cellar;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Valuation;

import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Item tooltips, per kind: what is it, what is it worth, and — where that depends — why. */
@EventBusSubscriber(modid = "tycoonvault", value = Dist.CLIENT)
public final class Tooltips {
    private Tooltips() {}

    @SubscribeEvent
    static void tooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Items that are neither priced nor casks are left untouched.
        if (!Valuation.priced(stack) && !stack.has(ModComponents.CASK.get())) return;
        List<Component> lines = event.getToolTip();
        var m = ClientVault.market();
        var grey = ChatFormatting.GRAY;
        if (stack.getItem() instanceof GoldItem g) {
            var p = VaultData.get().goldProducts.get(g.product());
            if (p != null) {
                // A whole fineness prints without decimals (999.0 becomes 999) and any other
                // prints with one (999.9); Locale.ROOT keeps the decimal point fixed whatever the
                // client language.
                String fine = p.fineness() % 1.0 == 0.0
                        ? String.format(Locale.ROOT, "%.0f", p.fineness()) : String.format(Locale.ROOT, "%.1f", p.fineness());
                lines.add(Component.translatable(p.silver() ? "tycoonvault.tip.fine_silver" : "tycoonvault.tip.fine_gold",
                        String.format(Locale.ROOT, "%.3f", p.ounces()), fine,
                        String.format(Locale.ROOT, p.grams() < 100 ? "%.2f" : "%.0f", p.grams())).withStyle(grey));
                var coin = stack.get(ModComponents.COIN.get());
                if (coin != null)
                    lines.add(Component.translatable("tycoonvault.tip.coin_year", coin.year()).withStyle(grey));
                if (p.auctionOnly())
                    lines.add(Component.translatable("tycoonvault.tip.collector_coin").withStyle(ChatFormatting.DARK_PURPLE));
                if (m != null) {
                    // Coins without a year carry no numismatic premium.
                    double f = coin == null ? 1 : Valuation.numismatic(p.id(), coin.year(), m);
                    // A premium is shown only above half a percent, so f of 1.12 reads as +12.
                    if (f > 1.005)
                        lines.add(Component.translatable("tycoonvault.tip.numismatic",
                                String.format(Locale.ROOT, "%+.0f", (f - 1) * 100)).withStyle(ChatFormatting.DARK_PURPLE));
                    // The spot price line names the metal and formats the price through
                    // Valuation.cents and MoneyAPI.
                    lines.add(Component.translatable(p.silver() ? "tycoonvault.tip.silver_price" : "tycoonvault.tip.gold_price",
                            MoneyAPI.format(Valuation.cents(p.silver() ? Valuation.silverPrice(m) : Valuation.goldPrice(m))))
                            .withStyle(grey));
                }
            }
        } else if (stack.getItem() instanceof WatchItem w) {
            var data = VaultData.get().watches.get(w.model());
            if (data != null) {
                lines.add(Component.translatable("tycoonvault.maker." + data.maker()).withStyle(grey));
                if (data.auctionOnly())
                    lines.add(Component.translatable("tycoonvault.tip.vintage_piece").withStyle(ChatFormatting.DARK_PURPLE));
            }
        } else if (stack.has(ModComponents.WINE.get())) {
            var wine = stack.get(ModComponents.WINE.get());
            // Quality is shown only for wine whose producer is Contents.OWN.
            if (Contents.OWN.equals(wine.producer()))
                lines.add(Component.translatable("tycoonvault.tip.quality", wine.quality()).withStyle(grey));
            if (m != null) {
                // The vintage is described in words rather than as a factor.
                double f = Valuation.vintageFactor(wine.producer(), wine.vintage(), m.salt());
                lines.add(Component.translatable("tycoonvault.tip.vintage", wine.vintage(),
                        Component.translatable("tycoonvault.vintage." + vintageWord(f)),
                        Math.max(0, m.year() - wine.vintage())).withStyle(grey));
            }
            if (stack.getItem() instanceof WineCaseItem) {
                // Case lines name the bottle count from Valuation.CASE_BOTTLES, with separate
                // wording for a repacked case.
                lines.add(Component.translatable(stack.has(ModComponents.REPACKED.get())
                        ? "tycoonvault.tip.case_repacked" : "tycoonvault.tip.case",
                        Valuation.CASE_BOTTLES).withStyle(grey));
                lines.add(Component.translatable("tycoonvault.tip.case_open").withStyle(grey));
            }
        } else if (stack.has(ModComponents.WHISKY.get())) {
            var wh = stack.get(ModComponents.WHISKY.get());
            // The bottling date is stored as an epoch day, and only its year is shown.
            lines.add(Component.translatable("tycoonvault.tip.whisky", wh.age(),
                    LocalDate.ofEpochDay(wh.bottled()).getYear()).withStyle(grey));
        } else if (stack.has(ModComponents.CASK.get()) && m != null) {
            // Fill date, age in whole years and what is left after the angels' share.
            var c = stack.get(ModComponents.CASK.get());
            // The cask age is floored to whole years, so 4.9 years shows as 4.
            lines.add(Component.translatable("tycoonvault.tip.cask", CalendarAPI.formatShort(LocalDate.ofEpochDay(c.filled())),
                    (int) Math.floor(Valuation.caskAge(c, m.day())),
                    Valuation.available(c, m.day(), m.params().angelsShare())).withStyle(grey));
        }
        // The effect of cellar storage on the value, only for stacks that carry storage data.
        var kind = Cellar.kindOf(stack);
        if (kind != null && m != null && stack.has(ModComponents.STORAGE.get())) {
            double f = Cellar.factor(stack.get(ModComponents.STORAGE.get()), kind, m.day(), m.params().storageStrength());
            // A factor of 0.97 gives -3.0, shown in red; zero or above is shown in green.
            double pct = (f - 1) * 100;
            lines.add(Component.translatable("tycoonvault.tip.storage", String.format(Locale.ROOT, "%+.1f", pct))
                    .withStyle(pct >= 0 ? ChatFormatting.DARK_GREEN : ChatFormatting.RED));
        }
        if (m == null) return;
        long value = Valuation.value(stack, m);
        // Stacks valued at zero or less get no value lines.
        if (value <= 0) return;
        lines.add(Component.translatable("tycoonvault.tip.value", MoneyAPI.format(value),
                CalendarAPI.formatShort(LocalDate.ofEpochDay(m.day()))).withStyle(ChatFormatting.GOLD));
        // The stack total is shown only for stacks of two or more: a value of 1500 on a stack of 4
        // shows 6000.
        if (stack.getCount() > 1)
            lines.add(Component.translatable("tycoonvault.tip.value_stack",
                    MoneyAPI.format(value * stack.getCount())).withStyle(ChatFormatting.GOLD));
    }

    /** Maps a vintage factor to the word used in its translation key. */
    static String vintageWord(double f) {
        // Thresholds are inclusive: 1.2 maps to very_good, exactly 0.90 to good, and anything
        // below 0.70 to weak.
        return f >= 1.35 ? "great" : f >= 1.10 ? "very_good" : f >= 0.90 ? "good"
                : f >= 0.70 ? "average" : "weak";
    }
}
