// Stand-in for the JEI API's IRecipeSlotsView (written from the mod's calls; not the real source).
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of a shown recipe. */
public interface IRecipeSlotsView {
}
