package com.obnerel.tycoonvault.block;

import com.obnerel.tycooncalendar.api.CalendarAPI;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Small helpers the blocks share. */
public final class BlockUtil {
    private BlockUtil() {}

    /** Today as an epoch day, the same day {@code Market.of(server).day()} gives. */
    public static int today(Level level) {
        return (int) CalendarAPI.today(level).toEpochDay();
    }

    /** Hands the stack to the player, or drops it at the player when it does not fit. */
    public static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }
}
