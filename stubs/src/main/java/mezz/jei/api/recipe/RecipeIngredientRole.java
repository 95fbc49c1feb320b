// Stand-in for the JEI API's RecipeIngredientRole (written from the mod's calls; not the real source).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
