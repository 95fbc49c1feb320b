// Stand-in for the JEI API's IIngredientType (written from the mod's calls; not the real source).
package mezz.jei.api.ingredients;

/** A kind of ingredient (item stacks). */
public interface IIngredientType<T> {
}
