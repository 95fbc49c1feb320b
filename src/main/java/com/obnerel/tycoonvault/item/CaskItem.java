/*
 * Gives a cask block item a name that reflects its contents. When the CASK component reports at
 * least one unit, the name comes from the "<description id>.filled" key with the distillery's
 * translated name and the fill year. An empty or component-less cask keeps its plain block-item
 * name.
 */
package com.obnerel.tycoonvault.item;

import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.value.Contents;

import java.time.LocalDate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Filled casks are named after their distillery and the year they were filled. */
public class CaskItem extends BlockItem {

    public CaskItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Contents.Cask cask = stack.get(ModComponents.CASK.get());
        if (cask != null && cask.units() > 0) {
            // The filled value is read as a count of days from the epoch, and only its calendar
            // year reaches the name.
            return Component.translatable(getDescriptionId() + ".filled",
                    WhiskyBottleItem.distilleryName(cask.distillery()),
                    LocalDate.ofEpochDay(cask.filled()).getYear());
        }
        return super.getName(stack);
    }
}
