package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.item.GoldItem;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.ItemStack;

/**
 * The kinds of bullion bar a stack can hold: each names the bar item it takes
 * and how many of those bars fit in one stack.
 */
public enum BullionKind implements StringRepresentable {
    /**
     * The large bar is the only kind with fewer than MAX bars per slot.
     */
    GOLD_400OZ("gold_400oz", "gold_bar_400oz", 8),
    GOLD_1KG("gold_1kg", "gold_bar_1kg", 16),
    SILVER_1KG("silver_1kg", "silver_bar_1kg", 16),
    GOLD_250G("gold_250g", "gold_bar_250g", 16),
    GOLD_100G("gold_100g", "gold_bar_100g", 16);

    /**
     * COUNT is bounded by MAX, so no kind's capacity may exceed it without raising MAX too.
     */
    public static final int MAX = 16; // the small-bar capacity (blockstate bound)

    private final String name;
    private final String product;
    private final int capacity; // bars per slot

    BullionKind(String name, String product, int capacity) {
        this.name = name;
        this.product = product;
        this.capacity = capacity;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public String product() {
        return product;
    }

    public int capacity() {
        return capacity;
    }

    /**
     * Null for anything that is not a GoldItem, or whose product matches no kind.
     */
    public static BullionKind of(ItemStack stack) {
        if (stack.getItem() instanceof GoldItem bar) {
            for (BullionKind kind : values()) {
                if (kind.product.equals(bar.product())) return kind;
            }
        }
        return null;
    }
}
