// Stand-in for Minecraft's SoundEvents (written from the mod's calls; not the real source).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent NETHERITE_BLOCK_PLACE = of("block.netherite_block.place");
    public static final SoundEvent NETHERITE_BLOCK_BREAK = of("block.netherite_block.break");
    public static final SoundEvent BOTTLE_EMPTY = of("item.bottle.empty");
    public static final SoundEvent BOTTLE_FILL = of("item.bottle.fill");
    public static final SoundEvent HONEY_BLOCK_SLIDE = of("block.honey_block.slide");
    public static final SoundEvent BREWING_STAND_BREW = of("block.brewing_stand.brew");
    public static final SoundEvent WOOD_PLACE = of("block.wood.place");
    public static final SoundEvent BARREL_OPEN = of("block.barrel.open");

    /**
     * Only builds the record here; Minecraft's SoundEvents also registers each sound event in the
     * built-in sound event registry.
     */
    private static SoundEvent of(String name) {
        return new SoundEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
