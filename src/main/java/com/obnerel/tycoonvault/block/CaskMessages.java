/*
 * Builds the one-line chat report for a cellar spot: the class name coloured by grade, then three
 * checks for dark, underground and cool, each green when met and dark grey when not.
 */
package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.value.Cellar;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

/**
 * The cellar report as a chat line.
 */
public final class CaskMessages {
	private CaskMessages() {
	}

	public static Component cellar(Level level, BlockPos pos) {
		int cls = Cellar.classOf(level, pos);
		// Class 3 or higher shows green, 2 shows yellow, and anything lower shows red.
		ChatFormatting colour = cls >= 3 ? ChatFormatting.GREEN : cls == 2 ? ChatFormatting.YELLOW : ChatFormatting.RED;

		return Component.translatable("tycoonvault.cellar.line",
				Cellar.className(cls).copy().withStyle(colour),
				check(Cellar.dark(level, pos), "dark"),
				check(Cellar.underground(level, pos), "underground"),
				check(Cellar.cool(level, pos), "cool"));
	}

	private static Component check(boolean ok, String what) {
		return Component.translatable("tycoonvault.cellar." + what)
				.withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.DARK_GRAY);
	}
}
