// Stand-in for the JEI API's IDrawable (written from the mod's calls; not the real source).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

/** Something JEI can draw at a point. */
public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics graphics, int x, int y);
}
