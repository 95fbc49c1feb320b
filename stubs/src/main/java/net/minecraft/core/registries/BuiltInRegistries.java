// Stand-in for Minecraft's BuiltInRegistries (written from the mod's calls; not the real source).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The registries, filled with the vanilla entries when this class loads; mods add theirs in the registry events. */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Registry<?>> REGISTRY =
            new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = create(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = create(Registries.MENU, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);

    static {
        // The vanilla entries register themselves when their classes load.
        for (Class<?> c : new Class<?>[]{DataComponents.class, Blocks.class, Items.class, BlockEntityType.class, MenuType.class}) {
            try {
                // Only the entries declared in these five stub classes are registered, loaded here
                // so they exist as soon as this class does. Minecraft's registries hold every
                // vanilla entry, filled by its own bootstrap.
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key, String defaultKey) {
        return Registry.register(REGISTRY, key.location(),
                new Registry<>(key, defaultKey == null ? null : ResourceLocation.withDefaultNamespace(defaultKey)));
    }
}
