/*
 * Names a wine bottle from its WINE component and lets a sneaking player pack a stack of bottles
 * into one Wine Case. The case copies the stack's WINE data and any STORAGE data, gets a REPACKED
 * marker, and the bottle stack shrinks by CASE_BOTTLES. WineCaseItem performs the opposite step.
 */
package com.obnerel.tycoonvault.item;

import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Valuation;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A wine bottle; its contents (producer, vintage) ride in the WINE component. */
public class WineBottleItem extends Item {

    public WineBottleItem(Properties properties) {
        super(properties);
    }

    @Override
    public Component getName(ItemStack stack) {
        Contents.Wine wine = stack.get(ModComponents.WINE.get());
        if (wine == null) {
            return super.getName(stack);
        }
        return Component.translatable(getDescriptionId() + ".named", producerName(wine.producer()), wine.vintage());
    }

    /**
     * Shared with WineCaseItem so bottles and cases show the same producer text.
     */
    public static Component producerName(String producer) {
        return Component.translatable("tycoonvault.wine." + producer);
    }

    /** Shift-use with 12 bottles of one wine packs them into a Wine Case. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Bottles without WINE data fall through to normal use even when sneaking.
        if (!player.isShiftKeyDown() || !stack.has(ModComponents.WINE.get())) {
            return InteractionResultHolder.pass(stack);
        }
        // A stack holds one WINE value, so every bottle counted here is the same wine. With fewer
        // than CASE_BOTTLES the server shows a hint naming the required count, and the use fails
        // on both sides.
        if (stack.getCount() < Valuation.CASE_BOTTLES) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("tycoonvault.case.need", Valuation.CASE_BOTTLES), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide) {
            ItemStack wineCase = new ItemStack(ModItems.WINE_CASE.get());
            wineCase.set(ModComponents.WINE.get(), stack.get(ModComponents.WINE.get()));
            wineCase.set(ModComponents.REPACKED.get(), Unit.INSTANCE);
            if (stack.has(ModComponents.STORAGE.get())) {
                wineCase.set(ModComponents.STORAGE.get(), stack.get(ModComponents.STORAGE.get()));
            }
            // If CASE_BOTTLES is 12, a stack of 14 leaves 2 bottles in hand.
            stack.shrink(Valuation.CASE_BOTTLES);
            // When the inventory is full, the case is dropped into the world near the player
            // instead of being lost.
            if (!player.getInventory().add(wineCase)) {
                player.drop(wineCase, false);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.WOOD_PLACE, SoundSource.PLAYERS, 0.8F, 1.0F);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
