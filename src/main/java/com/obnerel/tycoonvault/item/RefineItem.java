package com.obnerel.tycoonvault.item;

import net.minecraft.world.item.Item;

/** A refinery intermediate: the gold anode and the fine gold grain refined from it. */
public class RefineItem extends Item {

    public RefineItem(Properties properties) {
        super(properties);
    }
}
