// Stand-in for the JEI API's IGuiHelper (written from the mod's calls; not the real source).
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    IDrawable createDrawableItemStack(ItemStack stack);

    IDrawable getSlotDrawable();
}
