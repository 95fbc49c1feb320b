/*
 * Renders one JEI recipe page per step of a refinery machine. setRecipe puts all of a step's input
 * alternatives in one slot and its output in another. draw paints the slot frames, an arrow and
 * two text lines whose content depends on the step's kind, reading Refining and Config values at
 * draw time. The kind given to the constructor fixes the category's type and title, while draw
 * switches on the step's own kind, so a step should be registered under the type of its own kind.
 * The static type method gives the plugin the same identifier for recipes and catalysts.
 */
package com.obnerel.tycoonvault.jeiintegration;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.refinery.Refining;

import java.util.List;
import java.util.Locale;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * One JEI category for each of the three machines of the refinery chain. Every recipe is a pair —
 * input slot on the left, output slot on the right — with two lines of text below.
 */
public class RefineryCategory implements IRecipeCategory<RefineryCategory.Step> {
        /**
         * Each kind's lowercase name builds both its recipe type path and its title key, and
         * chooses which branch of draw renders a step's text.
         */
        public enum Kind { FURNACE, CELL, CASTING }

        /** inputs: alternatives of one slot; ninetieths only for FURNACE; cost only for CASTING */
        public record Step(Kind kind, List<ItemStack> inputs, ItemStack output,
                        int ninetieths, int cost) {}

        /**
         * WIDTH also sets the text budget in drawLine: WIDTH - 6 = 144 pixels per line.
         */
        private static final int WIDTH = 150, HEIGHT = 56, TEXT = 0x404040;
        private final Kind kind;
        /**
         * Same identifier the plugin builds through type(kind) when it registers recipes and
         * catalysts for this kind.
         */
        private final RecipeType<Step> type;
        /**
         * The machine stack, shown as the category's tab icon.
         */
        private final IDrawable icon;
        /**
         * Slot background, drawn in draw one pixel up and to the left of each slot position so it
         * frames the 16-pixel item.
         */
        private final IDrawable slot;

        public RefineryCategory(IGuiHelper helper, Kind kind, ItemStack machine) {
                this.kind = kind;
                this.type = type(kind);
                this.icon = helper.createDrawableItemStack(machine);
                this.slot = helper.getSlotDrawable();
        }

        /**
         * Example: CELL gives the path refinery_cell under the tycoonvault namespace; Locale.ROOT
         * keeps the lowercasing of names like FURNACE the same whatever the user's locale.
         */
        public static RecipeType<Step> type(Kind kind) {
                return RecipeType.create("tycoonvault", "refinery_" + kind.name().toLowerCase(Locale.ROOT),
                                Step.class);
        }

        @Override public RecipeType<Step> getRecipeType() { return type; }
        @Override public Component getTitle() {
                // Same lowercasing as type, e.g. CASTING gives the key tycoonvault.jei.casting.
                return Component.translatable("tycoonvault.jei." + kind.name().toLowerCase(Locale.ROOT));
        }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return HEIGHT; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Step step, IFocusGroup focuses) {
                // All inputs go into one slot, so JEI cycles through them as alternatives rather
                // than showing them as a set.
                builder.addSlot(RecipeIngredientRole.INPUT, 12, 6).addItemStacks(step.inputs());
                builder.addSlot(RecipeIngredientRole.OUTPUT, 108, 6).addItemStack(step.output());
        }

        @Override
        public void draw(Step step, IRecipeSlotsView slots, GuiGraphics graphics, double mx, double my) {
                // Frames sit at (11,5) and (107,5), one pixel off the slots placed in setRecipe at
                // (12,6) and (108,6).
                slot.draw(graphics, 11, 5);
                slot.draw(graphics, 107, 5);
                // the arrow: a bar ending in a chevron tip
                int y = 13, sx = 46, ex = 68;
                // The bar runs from x 46 to 68 and covers rows 12 and 13.
                graphics.fill(sx, y - 1, ex, y + 1, 0xFF8B8B8B);
                // Column d is one pixel wide and 2*(4-d) tall, so heights go 8, 6, 4, 2 across x
                // 68 to 71, narrowing into the tip.
                for (int d = 0; d < 4; d++)
                        graphics.fill(ex + d, y - 4 + d, ex + d + 1, y + 4 - d, 0xFF8B8B8B);

                Font f = Minecraft.getInstance().font;
                switch (step.kind()) {
                        case FURNACE -> {
                                // The step's ninetieths give both the gram yield on this line and
                                // the furnace time on the next.
                                long micros = Refining.micrograms(step.ninetieths());
                                drawLine(graphics, f, Component.translatable("tycoonvault.jei.furnace.yield",
                                                Refining.formatGrams(micros)), 3, 28);
                                drawLine(graphics, f, Component.translatable("tycoonvault.jei.seconds",
                                                seconds(Refining.furnaceTicks(step.ninetieths()))), 3, 42);
                        }
                        case CELL -> {
                                drawLine(graphics, f, Component.translatable("tycoonvault.jei.cell.grams"), 3, 28);
                                // An energy cost of zero or below drops the energy part, and the
                                // line shows only the time.
                                int perGram = Config.ENERGY_PER_GRAM.get();
                                drawLine(graphics, f, perGram > 0
                                                ? Component.translatable("tycoonvault.jei.cell.energy",
                                                                seconds(Refining.cellTicks()),
                                                                String.format("%,d", perGram))
                                                : Component.translatable("tycoonvault.jei.seconds",
                                                                seconds(Refining.cellTicks())), 3, 42);
                        }
                        case CASTING -> {
                                // Silver is judged from the output's product id prefix; any other
                                // output, including one that is not a GoldItem, uses the plain
                                // cost key.
                                boolean silver = step.output().getItem() instanceof GoldItem g
                                                && g.product().startsWith("silver_");
                                drawLine(graphics, f, Component.translatable(silver
                                                ? "tycoonvault.jei.casting.cost_silver"
                                                : "tycoonvault.jei.casting.cost", step.cost()), 3, 28);
                                drawLine(graphics, f, Component.translatable("tycoonvault.jei.seconds",
                                                seconds(Refining.castTicks())), 3, 42);
                        }
                }
        }

        /**
         * Whole seconds print without decimals, e.g. 40 ticks gives 2 and 50 ticks gives 2.5;
         * String.format uses the default locale, so the decimal mark may be a comma.
         */
        private static String seconds(int ticks) {
                return ticks % 20 == 0 ? String.valueOf(ticks / 20) : String.format("%.1f", ticks / 20.0);
        }

        /** Draws one line of text; a line wider than the panel is scaled down to fit on its row. */
        private static void drawLine(GuiGraphics graphics, Font f, Component text, int x, int y) {
                final int AVAIL = WIDTH - 6;
                int w = f.width(text);
                if (w <= AVAIL) {
                        graphics.drawString(f, text, x, y, TEXT, false);
                        return;
                }
                // The scale factor is below 1 here, e.g. a 180-pixel line gives 144 / 180 = 0.8.
                float s = (float) AVAIL / w;
                // Push and pop confine the translate and scale to this one line of text.
                graphics.pose().pushPose();
                // Moving down by (1 - s) * 4 keeps the shrunken text near the middle of the 8
                // pixels a full-size line spans; for s = 0.8 it starts 0.8 pixels lower.
                graphics.pose().translate(x, y + (1 - s) * 4, 0);
                graphics.pose().scale(s, s, 1f);
                graphics.drawString(f, text, 0, 0, TEXT, false);
                graphics.pose().popPose();
        }
}
