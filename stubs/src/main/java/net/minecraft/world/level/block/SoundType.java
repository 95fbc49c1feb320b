// Stand-in for Minecraft's SoundType (written from the mod's calls; not the real source).
package net.minecraft.world.level.block;

/** The sounds of a block material, named only. */
public record SoundType(String name) {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType COPPER = new SoundType("copper");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");
}
