// Stand-in for NeoForge's RegisterColorHandlersEvent (written from the mod's calls; not the real source).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    /** Mods register tints for their item models. */
    public static class Item extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.item.Item, ItemColor> colors = new HashMap<>();

        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike item : items) colors.put(item.asItem(), color);
        }

        public Map<net.minecraft.world.item.Item, ItemColor> getColors() {
            return colors;
        }
    }
}
