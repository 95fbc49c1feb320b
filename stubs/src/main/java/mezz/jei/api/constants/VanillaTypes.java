// Stand-in for the JEI API's VanillaTypes (written from the mod's calls; not the real source).
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public final class VanillaTypes {
    private VanillaTypes() {}

    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
    };
}
