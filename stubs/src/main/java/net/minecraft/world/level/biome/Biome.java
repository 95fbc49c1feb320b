// Stand-in for Minecraft's Biome (written from the mod's calls; not the real source).
package net.minecraft.world.level.biome;

/** A biome; only its temperature matters here. */
public class Biome {
    private final float baseTemperature;

    public Biome(float baseTemperature) {
        this.baseTemperature = baseTemperature;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }
}
