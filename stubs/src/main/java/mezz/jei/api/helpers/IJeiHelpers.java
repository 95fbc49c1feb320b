// Stand-in for the JEI API's IJeiHelpers (written from the mod's calls; not the real source).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
