// Stand-in for the Jade API's IBlockComponentProvider (written from the mod's calls; not the real source).
package snownee.jade.api;

import snownee.jade.api.config.IPluginConfig;

/** Adds lines to a block's tooltip on the client. */
public interface IBlockComponentProvider extends IJadeProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);
}
