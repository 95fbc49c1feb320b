// Stand-in for NeoForge's ItemTooltipEvent (written from the mod's calls; not the real source).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

import java.util.List;

/** A stack's tooltip lines are being built; listeners may add to them. */
public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack stack, List<Component> toolTip) {
        this.stack = stack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public List<Component> getToolTip() {
        return toolTip;
    }
}
