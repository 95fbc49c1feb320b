// Stand-in for the JEI API's RecipeType (written from the mod's calls; not the real source).
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

/** A JEI recipe kind; equal when the ids and classes are. */
public record RecipeType<T>(ResourceLocation uid, Class<? extends T> recipeClass) {
    public static <T> RecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(namespace, path), recipeClass);
    }

    public ResourceLocation getUid() {
        return uid;
    }
}
