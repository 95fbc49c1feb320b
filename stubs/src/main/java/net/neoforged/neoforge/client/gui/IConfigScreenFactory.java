// Stand-in for NeoForge's IConfigScreenFactory (written from the mod's calls; not the real source).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Makes a mod's config screen, returning to the given screen. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
