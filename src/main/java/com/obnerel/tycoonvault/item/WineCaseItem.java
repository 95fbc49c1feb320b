/*
 * Names a Wine Case from its WINE component. When a sneaking player uses it, it unpacks into one
 * stack of CASE_BOTTLES wine bottles that carry the case's WINE and any STORAGE data. Without
 * sneaking, the player only gets a hint on how to open it. The REPACKED marker is not copied to
 * the bottles.
 */
package com.obnerel.tycoonvault.item;

import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Valuation;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A Wine Case holds twelve bottles; shift-use opens it for its bottles. */
public class WineCaseItem extends Item {

    public WineCaseItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Contents.Wine wine = stack.get(ModComponents.WINE.get());
        if (wine == null) {
            return super.getName(stack);
        }
        return Component.translatable(getDescriptionId() + ".named",
                WineBottleItem.producerName(wine.producer()), wine.vintage());
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Cases without WINE data pass, leaving the use to other handling.
        if (!stack.has(ModComponents.WINE.get())) {
            return InteractionResultHolder.pass(stack);
        }
        // A plain use fails on both sides, and only the server shows the hint.
        if (!player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("tycoonvault.case.open_hint"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide) {
            // All the bottles are built as one stack, so they share one WINE value and can be
            // packed again together.
            ItemStack bottles = new ItemStack(ModItems.WINE_BOTTLE.get(), Valuation.CASE_BOTTLES);
            bottles.set(ModComponents.WINE.get(), stack.get(ModComponents.WINE.get()));
            if (stack.has(ModComponents.STORAGE.get())) {
                bottles.set(ModComponents.STORAGE.get(), stack.get(ModComponents.STORAGE.get()));
            }
            // Only one case is opened per use, even when the player holds several.
            stack.shrink(1);
            // When the inventory is full, the bottles are dropped near the player instead of being
            // lost.
            if (!player.getInventory().add(bottles)) {
                player.drop(bottles, false);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.BARREL_OPEN, SoundSource.PLAYERS, 0.8F, 1.0F);
            player.displayClientMessage(Component.translatable("tycoonvault.case.opened", Valuation.CASE_BOTTLES), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
