// Stand-in for Minecraft's MapColor (written from the mod's calls; not the real source).
package net.minecraft.world.level.material;

/** A block's colour on maps (RGB). */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor GOLD = new MapColor(0xFAEE4D);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);

    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
