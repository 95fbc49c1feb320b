// Stand-in for Minecraft's TooltipComponent (written from the mod's calls; not the real source).
package net.minecraft.world.inventory.tooltip;

/** An image part of a tooltip. */
public interface TooltipComponent {
}
