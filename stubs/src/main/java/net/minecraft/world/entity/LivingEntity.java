// Stand-in for Minecraft's LivingEntity (written from the mod's calls; not the real source).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with hands. */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** Whether using items leaves them unspent (creative players). */
    public boolean hasInfiniteMaterials() {
        return false;
    }
}
