// Stand-in for NeoForge's ConfigurationScreen (written from the mod's calls; not the real source).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

/** NeoForge's generic screen listing a mod's config values. */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
    }
}
