package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;

import java.time.LocalDate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fermenter: holds up to {@link #CAPACITY} must of one make and pours wine bottles once
 * it has fermented.
 */
public class FermenterBlockEntity extends BlockEntity {
	public static final int CAPACITY = 16;

	/** Must in this make; zero = empty. */
	private int must;

	/** The day the make began. */
	private int started;

	public FermenterBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.FERMENTER.get(), pos, state);
	}

	public int must() {
		return must;
	}

	public int started() {
		return started;
	}

	/**
	 * Adds must; a running make only takes more on the day it started.
	 *
	 * @return units taken
	 */
	public int add(int count, int today) {
		// An empty fermenter always accepts must. A running make accepts more only on its start
		// day, so all its must shares one start.
		if (must > 0 && today != started) {
			return 0;
		}

		// For example, 10 held and 8 offered takes 6. A full fermenter takes nothing.
		int n = Math.min(CAPACITY - must, count);

		if (n > 0) {
			if (must == 0) {
				// The start is set only when empty, so later same-day additions keep it. A
				// leftover start from an emptied make is replaced here.
				started = today;
			}

			must += n;
			setChanged();
		}

		return n;
	}

	public int daysLeft(int today, int fermentDays) {
		// For example, a make started on day 100 with 7 fermenting days has 3 days left on day
		// 104. The result is never below zero.
		return Math.max(0, started + fermentDays - today);
	}

	/** Wine quality from the cellar class, clamped to 0..3. */
	public static int quality(int cellarClass) {
		// Cellar class 0 gives quality 40, 1 gives 55, 2 gives 70 and 3 gives 85. Values outside
		// 0..3 count as the nearest end.
		return 40 + 15 * Math.max(0, Math.min(3, cellarClass));
	}

	/**
	 * Pours one bottle once fully fermented. The vintage is the year the make started.
	 *
	 * @return one bottle, or empty if not ready
	 */
	public ItemStack bottle(int today, int fermentDays, int cellarClass) {
		if (must <= 0 || daysLeft(today, fermentDays) > 0) {
			return ItemStack.EMPTY;
		}

		ItemStack bottle = new ItemStack(ModItems.WINE_BOTTLE.get());

		bottle.set(ModComponents.WINE.get(), new Contents.Wine(Contents.OWN,
				LocalDate.ofEpochDay(started).getYear(), quality(cellarClass)));
		bottle.set(ModComponents.STORAGE.get(), new Contents.Storage(today, 0));
		// Each bottle uses one unit of must. At zero the fermenter is empty again.
		must--;
		setChanged();

		return bottle;
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		must = tag.getInt("must");
		started = tag.getInt("started");
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putInt("must", must);
		tag.putInt("started", started);
	}
}
