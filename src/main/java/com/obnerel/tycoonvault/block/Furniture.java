package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.registry.ModItems;

import net.minecraft.world.item.ItemStack;

/**
 * The storage furniture kinds behind the one menu and the one entity: grid size, whether
 * players may click pieces in, and whether hoppers may stock it.
 */
public enum Furniture {
	/** 3×2 — a display case. Players fill it by clicking; hoppers can't stock it. */
	WATCH_DISPLAY(3, 2, true, false),

	/** 9×3 — a box of watches. Hoppers may stock it; no click insert. */
	WATCH_BOX(9, 3, false, true),

	/** 4×2 — a shelf for wine and whisky bottles. Players fill it by clicking. */
	BOTTLE_SHELF(4, 2, true, false);

	private final int columns;
	private final int rows;
	private final boolean clickInsert;
	private final boolean hopperIn;

	Furniture(int columns, int rows, boolean clickInsert, boolean hopperIn) {
		this.columns = columns;
		this.rows = rows;
		this.clickInsert = clickInsert;
		this.hopperIn = hopperIn;
	}

	public int columns() {
		return columns;
	}

	public int rows() {
		return rows;
	}

	public int size() {
		// This is the slot count: 6 for the display, 27 for the box and 8 for the shelf.
		return columns * rows;
	}

	/** Whether a player may drop a piece in by clicking with it. */
	public boolean clickInsert() {
		return clickInsert;
	}

	/** Whether a hopper may stock the case. */
	public boolean hopperIn() {
		return hopperIn;
	}

	/** Whether this kind takes the stack: bottles for the shelf, watches otherwise. */
	public boolean accepts(ItemStack stack) {
		if (stack.isEmpty()) {
			return false;
		}

		// The shelf takes only wine and whisky bottles. Every other kind takes any WatchItem.
		return this == BOTTLE_SHELF ? stack.is(ModItems.WINE_BOTTLE.get()) || stack.is(ModItems.WHISKY_BOTTLE.get()) : stack.getItem() instanceof WatchItem;
	}

	public static Furniture of(int ordinal) {
		Furniture[] all = values();
		// Out-of-range ordinals snap to the nearest end, so -1 gives WATCH_DISPLAY and 7 gives
		// BOTTLE_SHELF. Reordering the constants changes which kind each ordinal maps to.
		return all[Math.max(0, Math.min(all.length - 1, ordinal))];
	}
}
