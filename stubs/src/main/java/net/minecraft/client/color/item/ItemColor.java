// Stand-in for Minecraft's ItemColor (written from the mod's calls; not the real source).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The ARGB tint of an item model layer. */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
