package com.obnerel.tycoonvault.item;

import net.minecraft.world.item.Item;

/** A rectifier module, the electrolysis cell's speed upgrade. */
public class RectifierItem extends Item {

    public RectifierItem(Properties properties) {
        super(properties);
    }
}
