// Stand-in for Minecraft's TooltipFlag (written from the mod's calls; not the real source).
package net.minecraft.world.item;

/** Whether tooltips show advanced details. */
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
