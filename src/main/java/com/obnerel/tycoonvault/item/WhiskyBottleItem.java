/*
 * Names a whisky bottle from its WHISKY component through the "<description id>.named" key, with
 * the translated distillery name and the age. A bottle without the component keeps the plain item
 * name.
 */
package com.obnerel.tycoonvault.item;

import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.value.Contents;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A whisky bottle; its contents (distillery, age) ride in the WHISKY component. */
public class WhiskyBottleItem extends Item {

    public WhiskyBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Contents.Whisky whisky = stack.get(ModComponents.WHISKY.get());
        if (whisky == null) {
            return super.getName(stack);
        }
        return Component.translatable(getDescriptionId() + ".named",
                distilleryName(whisky.distillery()), whisky.age());
    }

    /**
     * Also used by CaskItem. The distillery id is appended to a fixed key prefix, so each id needs
     * a matching translation entry.
     */
    public static Component distilleryName(String distillery) {
        return Component.translatable("tycoonvault.distillery." + distillery);
    }
}
