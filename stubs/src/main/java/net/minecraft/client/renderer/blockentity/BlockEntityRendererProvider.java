// Stand-in for Minecraft's BlockEntityRendererProvider (written from the mod's calls; not the real source).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity renderer. */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What renderers may use. */
    class Context {
        private final ItemRenderer itemRenderer;

        public Context(ItemRenderer itemRenderer) {
            this.itemRenderer = itemRenderer;
        }

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }
    }
}
