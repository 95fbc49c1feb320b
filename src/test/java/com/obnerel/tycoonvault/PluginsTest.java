/*
 * Loads the JEI and Jade plugins through the Jei and Jade helpers and checks what they registered
 * and what they draw. The JEI test reads the three refinery categories, their catalysts, recipes
 * and info entries, then lays out and draws a furnace page and a casting page. The Jade test
 * builds a working furnace, a filled cask and a bullion pile and reads their lines through jade.
 * Both use the client harness's shared level and player.
 */
package com.obnerel.tycoonvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.tycoonvault.jeiintegration.RefineryCategory;
import com.obnerel.tycoonvault.refinery.Refining;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModItems;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Jade;
import standin.Jei;

/** Issue 10: the JEI and Jade plugins, found and run by their runtimes. */
class PluginsTest extends ClientHarness {
    static List<String> jade(BlockPos pos) {
        // Passes both the server level and the client level, and turns the lines into plain
        // strings for comparison.
        return Jade.lines(level, mc().level, pos).stream().map(Component::getString).toList();
    }

    @Test
    void jeiListsTheThreeCategoriesWithTheirRecipesAndDrawsAPage() throws Exception {
        Jei.load();
        assertEquals(List.of("tycoonvault:refinery_furnace=Miller Furnace", "tycoonvault:refinery_cell=Electrolysis",
                        "tycoonvault:refinery_casting=Casting"),
                Jei.CATEGORIES.stream().map(c -> c.getRecipeType().getUid() + "=" + c.getTitle().getString()).toList());
        for (var kind : RefineryCategory.Kind.values()) {
            // Each category has exactly one catalyst.
            assertEquals(1, Jei.CATALYSTS.get(RefineryCategory.type(kind)).size());
        }
        // a furnace page per item of #refinable_gold (five), one cell page, a casting page per bar
        var furnace = Jei.recipes(RefineryCategory.type(RefineryCategory.Kind.FURNACE));
        assertEquals(java.util.Set.of(Items.GOLD_INGOT, Items.RAW_GOLD, Items.GOLD_NUGGET, Items.GOLD_BLOCK, Items.RAW_GOLD_BLOCK),
                java.util.Set.copyOf(furnace.stream().map(s -> s.inputs().get(0).getItem()).toList()));
        // The gold ingot page is kept for the layout and draw checks below.
        var ingot = furnace.stream().filter(s -> s.inputs().get(0).is(Items.GOLD_INGOT)).findFirst().orElseThrow();
        assertEquals(1, Jei.recipes(RefineryCategory.type(RefineryCategory.Kind.CELL)).size());
        var casting = Jei.recipes(RefineryCategory.type(RefineryCategory.Kind.CASTING));
        // Casting pages follow the order of Refining.bars(), one per bar.
        assertEquals(Refining.bars().stream().map(Refining::bar).map(ItemStack::getItem).toList(),
                casting.stream().map(s -> s.output().getItem()).toList());
        assertEquals(7, Jei.INFO.size());

        var category = Jei.category(RefineryCategory.type(RefineryCategory.Kind.FURNACE));
        var slots = Jei.layout(category, ingot);
        // A furnace page has one input slot and one output slot, and the output is the gold anode.
        assertEquals(List.of(RecipeIngredientRole.INPUT, RecipeIngredientRole.OUTPUT), slots.stream().map(Jei.Slot::role).toList());
        assertTrue(slots.get(1).stacks().get(0).is(ModItems.GOLD_ANODE.get()));
        // The drawn texts are the title, the fine gold gained and the time: 0.05 g and 5 s for an
        // ingot.
        assertEquals("Miller Furnace\n0.05 g fine gold\n5 s", save(Jei.draw(category, ingot, 4), "jei_furnace_gold_ingot"));
        // The last casting page is drawn as 1000 g of silver in 10 s.
        var last = casting.get(casting.size() - 1);
        assertEquals("Casting\n1000 g silver\n10 s", save(Jei.draw(Jei.category(RefineryCategory.type(RefineryCategory.Kind.CASTING)), last, 4), "jei_casting_silver"));
    }

    @Test
    void jadeGivesTheLinesOfAWorkingFurnaceAFilledCaskAndABullionPile() {
        Jade.load();
        BlockPos furnace = new BlockPos(2, 1, 2), cask = new BlockPos(4, 1, 2), floor = new BlockPos(6, 0, 2);
        level.setBlock(furnace, ModBlocks.MILLER_FURNACE.get().defaultBlockState(), 3);
        Container be = (Container) level.getBlockEntity(furnace);
        be.setItem(0, new ItemStack(Items.GOLD_INGOT, 4));
        be.setItem(1, new ItemStack(Items.COAL));
        // 130 ticks are one full 100-tick job, leaving 0.05 g in the pool, plus 30 ticks of the
        // next one, hence 30%.
        tick(130);
        assertEquals(List.of("Working: 30%", "Pool: 0.05 g", "Energy: 0%"), jade(furnace));

        level.setBlock(cask, ModBlocks.WHISKY_CASK.get().defaultBlockState(), 3);
        // Sixteen units of spirit fill the cask, so the line reads 16 of 16.
        use(cask, new ItemStack(ModItems.NEW_MAKE_SPIRIT.get(), 16));
        assertEquals(List.of("16 / 16 units"), jade(cask));

        level.setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        // The first click lays one bar on the stone; the second, aimed at the pile itself, adds
        // one more, giving a pile of two.
        use(floor, new ItemStack(ModItems.gold("gold_bar_1kg"), 3));
        use(floor.above(), new ItemStack(ModItems.gold("gold_bar_1kg"), 2));
        assertEquals(List.of("2 x Gold Bar (1 kg)"), jade(floor.above()));
    }
}
