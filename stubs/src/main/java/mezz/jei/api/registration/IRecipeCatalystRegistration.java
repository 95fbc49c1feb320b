// Stand-in for the JEI API's IRecipeCatalystRegistration (written from the mod's calls; not the real source).
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack catalyst, RecipeType<?>... types);
}
