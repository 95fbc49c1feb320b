// Stand-in for Minecraft's Blocks (written from the mod's calls; not the real source).
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks the mod and its tests name. */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = register("air", new Block(Properties.of().air().replaceable().noCollission().noLootTable()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE)
            .strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion()));
    /**
     * A plain block here, so this lava does not flow as the vanilla liquid does.
     */
    public static final Block LAVA = register("lava", new Block(Properties.of().replaceable().noCollission().liquid()
            .strength(100.0F).noLootTable().lightLevel(s -> 15)));
    public static final Block FIRE = register("fire", new Block(Properties.of().replaceable().noCollission()
            .lightLevel(s -> 15)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F)
            .requiresCorrectToolForDrops().lightLevel(s -> 3)));
    /**
     * Vanilla furnaces, blast furnaces and smokers have block entities and a lit state; these
     * three are plain blocks with neither.
     */
    public static final Block FURNACE = register("furnace", new Block(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    public static final Block SMOKER = register("smoker", new Block(Properties.of().strength(3.5F).requiresCorrectToolForDrops()));
    public static final Block CAMPFIRE = register("campfire", new CampfireBlock(Properties.of().strength(2.0F).noOcclusion()
            .lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0)));
    public static final Block HOPPER = register("hopper", new HopperBlock(Properties.of().strength(3.0F, 4.8F)
            .requiresCorrectToolForDrops().noOcclusion()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, name, block);
    }
}
