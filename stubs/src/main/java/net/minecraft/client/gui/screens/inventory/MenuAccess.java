// Stand-in for Minecraft's MenuAccess (written from the mod's calls; not the real source).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen that shows a menu. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
