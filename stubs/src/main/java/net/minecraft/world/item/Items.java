// Stand-in for Minecraft's Items (written from the mod's calls; not the real source).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod and its tests name. */
public final class Items {
    private Items() {}

    public static final Item AIR = block(Blocks.AIR);
    /**
     * Unlike vanilla, these are plain items: the gold block and raw gold block are tied to no
     * block and cannot be placed.
     */
    public static final Item GOLD_BLOCK = item("gold_block", new Item.Properties());
    public static final Item RAW_GOLD_BLOCK = item("raw_gold_block", new Item.Properties());
    public static final Item GOLD_INGOT = item("gold_ingot", new Item.Properties());
    public static final Item RAW_GOLD = item("raw_gold", new Item.Properties());
    public static final Item GOLD_NUGGET = item("gold_nugget", new Item.Properties());
    public static final Item COAL = item("coal", new Item.Properties());
    public static final Item STICK = item("stick", new Item.Properties());
    public static final Item GLASS_BOTTLE = item("glass_bottle", new Item.Properties());
    public static final Item SWEET_BERRIES = item("sweet_berries", new Item.Properties());

    private static Item block(Block block) {
        return item(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item item(String name, Item.Properties properties) {
        return item(name, new Item(properties));
    }

    private static Item item(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }
}
