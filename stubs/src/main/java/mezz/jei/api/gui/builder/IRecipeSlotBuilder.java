// Stand-in for the JEI API's IRecipeSlotBuilder (written from the mod's calls; not the real source).
package mezz.jei.api.gui.builder;

import net.minecraft.world.item.ItemStack;

import java.util.List;

/** One slot of a recipe layout and the stacks it cycles through. */
public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack stack);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
}
