// Stand-in for Minecraft's Player (written from the mod's calls; not the real source).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import java.util.OptionalInt;

/** A player: profile, inventory, open menu and permission level. */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    private boolean shiftKeyDown;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        setYRot(yRot);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public abstract boolean isSpectator();

    public abstract boolean isCreative();

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.items.set(inventory.selected, stack);
        } else {
            inventory.offhand.set(0, stack);
        }
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    /** 0 for a plain player; servers answer the operator level. */
    protected int getPermissionLevel() {
        return 0;
    }

    public boolean hasPermissions(int level) {
        return getPermissionLevel() >= level;
    }

    /** Shows a message in chat or, with actionBar, above the hotbar; the plain player has no screen. */
    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** Throws the stack out at the player's eyes; null when there is nothing to drop. */
    public ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Opens a menu; only a server player can. */
    public OptionalInt openMenu(MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** Ends the open menu (menu.removed); the player is back to no menu. */
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    public boolean canInteractWithBlock(BlockPos pos, double reach) {
        return position().add(0, 1.62, 0).distanceToSqr(Vec3.atCenterOf(pos)) < (reach + 1) * (reach + 1);
    }

    /** Mining speed with the main-hand item: the stand-in has no tools, so 1. */
    public float getDestroySpeed(BlockState state) {
        return 1.0F;
    }

    /** Without tools, only blocks that need no tool drop. */
    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops();
    }
}
