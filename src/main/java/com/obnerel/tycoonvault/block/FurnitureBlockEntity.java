package com.obnerel.tycoonvault.block;

import com.obnerel.tycoonvault.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One piece of furniture holding single items, optionally owned by a player. Hoppers only
 * insert into {@link Furniture#hopperIn} kinds and never pull; only the owner or an
 * operator may use an owned piece.
 */
public class FurnitureBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer {
	/**
	 * One shared empty array is returned to hoppers for kinds they may not stock.
	 */
	private static final int[] NO_SLOTS = {};

	private final Furniture kind;

	/** Every slot index, for hoppers. */
	private final int[] allSlots;

	private NonNullList<ItemStack> items;

	/** The owning player; null means anyone may use it. */
	@Nullable
	private UUID owner;

	public FurnitureBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, Furniture kind) {
		super(type, pos, state);
		this.kind = kind;
		// The slot list and the hopper slot indices are sized by the kind, matching
		// getContainerSize.
		this.items = NonNullList.withSize(kind.size(), ItemStack.EMPTY);
		this.allSlots = new int[kind.size()];

		for (int i = 0; i < allSlots.length; i++) {
			allSlots[i] = i;
		}
	}

	public static FurnitureBlockEntity watchDisplay(BlockPos pos, BlockState state) {
		return new FurnitureBlockEntity(ModBlockEntities.WATCH_DISPLAY.get(), pos, state, Furniture.WATCH_DISPLAY);
	}

	public static FurnitureBlockEntity watchBox(BlockPos pos, BlockState state) {
		return new FurnitureBlockEntity(ModBlockEntities.WATCH_BOX.get(), pos, state, Furniture.WATCH_BOX);
	}

	public static FurnitureBlockEntity bottleShelf(BlockPos pos, BlockState state) {
		return new FurnitureBlockEntity(ModBlockEntities.BOTTLE_SHELF.get(), pos, state, Furniture.BOTTLE_SHELF);
	}

	public Furniture kind() {
		return kind;
	}

	@Nullable
	public UUID owner() {
		return owner;
	}

	public void setOwner(@Nullable UUID owner) {
		this.owner = owner;
		setChanged();
	}

	/** Whether the player may use it — true when unowned, for the owner, and for operators. */
	public boolean mayUse(Player player) {
		// Permission level 2 is operator level.
		return owner == null || owner.equals(player.getUUID()) || player.hasPermissions(2);
	}

	/** Copies of all non-empty stacks. */
	public List<ItemStack> goods() {
		List<ItemStack> out = new ArrayList<>();

		for (ItemStack stack : items) {
			if (!stack.isEmpty()) {
				// Callers get copies, so changing them leaves the stored pieces untouched.
				out.add(stack.copy());
			}
		}

		return out;
	}

	/** Number of empty slots. */
	public int free() {
		int n = 0;

		for (ItemStack stack : items) {
			if (stack.isEmpty()) {
				n++;
			}
		}

		return n;
	}

	/**
	 * Removes and returns the first stored stack with the same item and components as
	 * {@code like}; empty if none.
	 */
	public ItemStack take(ItemStack like) {
		// An empty stack matches nothing.
		if (like.isEmpty()) {
			return ItemStack.EMPTY;
		}

		for (int i = 0; i < items.size(); i++) {
			ItemStack stack = items.get(i);

			// Same item and components, so two distinct pieces of the same item aren't swapped.
			if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, like)) {
				items.set(i, ItemStack.EMPTY);
				this.setChanged();
				// The stored stack itself is returned, not a copy, and its slot is left empty.
				return stack;
			}
		}

		return ItemStack.EMPTY;
	}

	/**
	 * Puts a single accepted piece into the first empty slot — the inverse of {@link #take}.
	 *
	 * @return whether it was stored
	 */
	public boolean put(ItemStack piece) {
		// Only a single accepted piece is stored, as a copy. The caller still holds the original.
		// Ownership is not checked here.
		if (piece.getCount() != 1 || !kind.accepts(piece)) {
			return false;
		}

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isEmpty()) {
				items.set(i, piece.copy());
				this.setChanged();
				return true;
			}
		}

		return false;
	}

	@Override
	protected Component getDefaultName() {
		return Component.translatable(this.getBlockState().getBlock().getDescriptionId());
	}

	@Override
	public NonNullList<ItemStack> getItems() {
		return this.items;
	}

	@Override
	protected void setItems(NonNullList<ItemStack> list) {
		this.items = list;
	}

	@Override
	protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
		return new FurnitureMenu(id, inventory, this, kind);
	}

	@Override
	public int getContainerSize() {
		return kind.size();
	}

	@Override
	public int getMaxStackSize() {
		// Each slot holds a single piece.
		return 1;
	}

	@Override
	public boolean canPlaceItem(int slot, ItemStack stack) {
		// Any slot takes any accepted item. Menu and hopper rules sit on top of this.
		return kind.accepts(stack);
	}

	@Override
	public boolean stillValid(Player player) {
		// Open menus are checked against this, so a player who may not use the piece cannot keep
		// it open.
		return super.stillValid(player) && mayUse(player);
	}

	@Override
	public int[] getSlotsForFace(Direction side) {
		// Hoppers see every slot on every face for stocking kinds and no slots otherwise.
		return kind.hopperIn() ? allSlots : NO_SLOTS;
	}

	@Override
	public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
		// Both the kind's hopper rule and its item rule must hold, whatever the face.
		return kind.hopperIn() && kind.accepts(stack);
	}

	@Override
	public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
		// Hoppers never pull from furniture.
		return false;
	}

	@Override
	public void setChanged() {
		super.setChanged();

		// On the server, every change pushes the block entity to clients, so shown contents follow it.
		if (level != null && !level.isClientSide) {
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);

		// The slots are reset first, so any slot missing from the tag loads as empty rather than
		// keeping an old piece.
		this.items = NonNullList.withSize(kind.size(), ItemStack.EMPTY);
		ContainerHelper.loadAllItems(tag, this.items, registries);
		// With no Owner key the piece loads unowned, usable by anyone.
		this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);

		ContainerHelper.saveAllItems(tag, this.items, registries);

		// An unowned piece writes no Owner key, which loads back as null.
		if (owner != null) {
			tag.putUUID("Owner", owner);
		}
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// Sends the full data, contents included, to clients.
		return this.saveWithoutMetadata(registries);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
