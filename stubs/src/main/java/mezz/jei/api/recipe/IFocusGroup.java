// Stand-in for the JEI API's IFocusGroup (written from the mod's calls; not the real source).
package mezz.jei.api.recipe;

/** What the player is looking up (an ingredient as input or output). */
public interface IFocusGroup {
}
