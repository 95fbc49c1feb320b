package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.Config;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Cellar;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Valuation;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One whisky cask. Carries the {@link Contents.Cask} while it holds spirit, plus the
 * {@link Contents.Storage} cellar-points context handed on to every bottle drawn from it.
 */
public class CaskBlockEntity extends BlockEntity {
	/** Units of spirit a cask holds. */
	public static final int CAPACITY = 16;

	/** Days after filling during which a cask may still be topped up from the same distillery. */
	public static final int TOP_UP_DAYS = 30;

	/**
	 * A cask counts as empty when this is null or holds zero units. The storage context is set and
	 * cleared together with it.
	 */
	private Contents.Cask cask;
	private Contents.Storage storage;

	public CaskBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.WHISKY_CASK.get(), pos, state);
	}

	public Contents.Cask cask() {
		return cask;
	}

	public Contents.Storage storage() {
		return storage;
	}

	/** Whether the cask holds any spirit. */
	public boolean filled() {
		return cask != null && cask.units() > 0;
	}

	/** Replaces the contents and the storage context. */
	public void set(Contents.Cask contents, Contents.Storage store) {
		cask = contents;
		storage = store;
		setChanged();
	}

	/**
	 * Fills an empty cask, or tops up a filled one with spirit from the same distillery,
	 * within {@link #TOP_UP_DAYS} of filling and before any bottle was drawn.
	 *
	 * @return units taken this time
	 */
	public int fill(String distillery, int units, int today) {
		// This is the top-up path. An empty cask, whether null or at zero units, skips it and is
		// refilled from scratch below.
		if (cask != null && cask.units() > 0) {
			// A top-up needs the same distillery, a recent fill and no bottle drawn yet.
			if (!cask.distillery().equals(distillery)
					|| today - cask.filled() > TOP_UP_DAYS
					|| cask.taken() > 0) {
				return 0;
			}

			// Takes only what fits. For example, 12 units held and 10 offered takes 4. A full cask
			// takes nothing, and the cask is left unchanged.
			int n = Math.min(CAPACITY - cask.units(), units);

			if (n > 0) {
				// The fill day is kept, so a top-up does not reset the cask's age. The taken count
				// is still zero here.
				cask = new Contents.Cask(cask.distillery(), cask.filled(), cask.units() + n, 0);
				setChanged();
			}

			return n;
		}

		// For example, 20 units offered takes 16. Whatever is left over stays with the caller.
		int n = Math.min(CAPACITY, units);

		cask = new Contents.Cask(distillery, today, n, 0);
		// A fresh fill starts cellar points at zero and books them from today.
		storage = new Contents.Storage(today, 0);
		setChanged();

		return n;
	}

	/** Whole days in cask. */
	public int age(int today) {
		return cask == null ? 0 : (int) Math.floor(Valuation.caskAge(cask, today));
	}

	/**
	 * Draws one bottle if {@link #preview} offers one, and empties the cask once nothing
	 * more is available.
	 */
	public ItemStack bottle(int today, int minAge, double angelsShare) {
		ItemStack bottle = preview(today, minAge, angelsShare);

		if (bottle.isEmpty()) {
			return bottle;
		}

		// The bottle count goes up here. Once it is above zero, fill() refuses any further top-up.
		cask = new Contents.Cask(cask.distillery(), cask.filled(), cask.units(), cask.taken() + 1);

		// This is checked after counting the bottle just drawn, so the last bottle clears the
		// cask. The storage context is dropped with it.
		if (Valuation.available(cask, today, angelsShare) < 1) {
			cask = null;
			storage = null;
		}

		setChanged();

		return bottle;
	}

	/**
	 * The bottle {@link #bottle} would draw, without changing the cask; empty if the cask is
	 * empty, too young or has nothing left.
	 */
	public ItemStack preview(int today, int minAge, double angelsShare) {
		// Age is compared in whole days, so a cask at 6.9 days fails a minimum age of 7.
		if (!filled() || age(today) < minAge || Valuation.available(cask, today, angelsShare) < 1) {
			return ItemStack.EMPTY;
		}

		ItemStack bottle = new ItemStack(ModItems.WHISKY_BOTTLE.get());

		bottle.set(ModComponents.WHISKY.get(), new Contents.Whisky(cask.distillery(), age(today), today));
		// The bottle carries the cask's points so far and is dated today. A missing storage
		// context gives it zero points.
		bottle.set(ModComponents.STORAGE.get(), new Contents.Storage(today, storage == null ? 0 : storage.points()));

		return bottle;
	}

	/** Adds the cellar points earned since the last booked day. */
	public void book(int today, int cls) {
		// Only days after the last booked one count. Calling this again on the same day, or with
		// an earlier day, books nothing.
		if (storage != null && today > storage.lastDay()) {
			storage = new Contents.Storage(today, Cellar.add(storage.points(), Cellar.Kind.CASK,
					cls, today - storage.lastDay(), Config.STORAGE_STRENGTH.get()));
			setChanged();
		}
	}

	public static void serverTick(Level level, BlockPos pos, BlockState state, CaskBlockEntity be) {
		// Every 100 ticks, offset by position so casks don't all book on the same tick.
		if ((level.getGameTime() + pos.asLong()) % 100 == 0) {
			be.book(BlockUtil.today(level), Cellar.classOf(level, pos));
		}
	}

	@Override
	protected void applyImplicitComponents(DataComponentInput input) {
		super.applyImplicitComponents(input);

		// Restores contents and points when the cask is placed from an item. Absent components
		// leave the cask empty.
		cask = input.get(ModComponents.CASK.get());
		storage = input.get(ModComponents.STORAGE.get());
	}

	@Override
	protected void collectImplicitComponents(DataComponentMap.Builder builder) {
		super.collectImplicitComponents(builder);

		// Only a filled cask writes its contents into the dropped item. An empty cask leaves no
		// cask or storage component.
		if (filled()) {
			builder.set(ModComponents.CASK.get(), cask);

			if (storage != null) {
				builder.set(ModComponents.STORAGE.get(), storage);
			}
		}
	}

	@Override
	public void removeComponentsFromTag(CompoundTag tag) {
		// These keys travel as components, so they are stripped from the block data to avoid a
		// second copy.
		tag.remove("cask");
		tag.remove("storage");
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);

		// Data that cannot be parsed loads as null, which leaves an empty cask.
		cask = tag.contains("cask")
				? Contents.Cask.CODEC.parse(NbtOps.INSTANCE, tag.get("cask")).result().orElse(null) : null;
		storage = tag.contains("storage")
				? Contents.Storage.CODEC.parse(NbtOps.INSTANCE, tag.get("storage")).result().orElse(null)
				: null;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);

		if (cask != null) {
			Contents.Cask.CODEC.encodeStart(NbtOps.INSTANCE, cask).result().ifPresent(t -> tag.put("cask", t));
		}

		if (storage != null) {
			Contents.Storage.CODEC.encodeStart(NbtOps.INSTANCE, storage).result()
					.ifPresent(t -> tag.put("storage", t));
		}
	}
}
