// Stand-in for Minecraft's RecipeType (written from the mod's calls; not the real source).
package net.minecraft.world.item.crafting;

/** A kind of recipe; only furnace smelting is named. */
public interface RecipeType<T> {
    RecipeType<?> SMELTING = new RecipeType<>() {
        @Override
        public String toString() {
            return "minecraft:smelting";
        }
    };
}
