// Stand-in for Minecraft's HitResult (written from the mod's calls; not the real source).
package net.minecraft.world.phys;

/** Where a look or a click hit something. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }
}
