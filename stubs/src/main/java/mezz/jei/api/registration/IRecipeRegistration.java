// Stand-in for the JEI API's IRecipeRegistration (written from the mod's calls; not the real source).
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.network.chat.Component;

import java.util.List;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> type, List<T> recipes);

    <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines);
}
