package com.obnerel.tycoonvault.item;

import net.minecraft.world.item.Item;

/** A watch item that knows its model. */
public class WatchItem extends Item {

    /**
     * Fixed at construction; one item class serves every watch model.
     */
    private final String model;

    public WatchItem(String model, Properties properties) {
        super(properties);
        this.model = model;
    }

    public String model() {
        return model;
    }
}
