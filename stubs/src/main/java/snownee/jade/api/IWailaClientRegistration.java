// Stand-in for the Jade API's IWailaClientRegistration (written from the mod's calls; not the real source).
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
