// Stand-in for the Jade API's IPluginConfig (written from the mod's calls; not the real source).
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

/** The player's Jade switches. */
public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
