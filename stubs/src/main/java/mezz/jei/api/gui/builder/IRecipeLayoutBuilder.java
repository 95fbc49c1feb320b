// Stand-in for the JEI API's IRecipeLayoutBuilder (written from the mod's calls; not the real source).
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** Where a recipe's slots go. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
