/*
 * Holds item tag keys in the tycoonvault namespace; a key only names a tag, and which items belong
 * to it comes from data pack tag files loaded at runtime.
 */
package com.obnerel.tycoonvault.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModTags {

    private ModTags() {}

    /** Grape items. */
    public static final TagKey<Item> GRAPES = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("tycoonvault", "grapes"));

    /** Malt grains. */
    public static final TagKey<Item> MALT_GRAINS = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("tycoonvault", "malt_grains"));

    /** Gold items that can be refined. */
    public static final TagKey<Item> REFINABLE_GOLD = TagKey.create(Registries.ITEM,
            ResourceLocation.fromNamespaceAndPath("tycoonvault", "refinable_gold"));
}
