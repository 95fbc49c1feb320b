// Stand-in for Minecraft's MenuProvider (written from the mod's calls; not the real source).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a menu with a title. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}
