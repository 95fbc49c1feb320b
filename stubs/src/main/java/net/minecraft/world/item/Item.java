// Stand-in for Minecraft's Item (written from the mod's calls; not the real source).
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An item kind. Its default components come from its Properties. */
public class Item implements ItemLike {
    /** The item of each block, filled by BlockItem. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Properties properties;
    private DataComponentMap components;
    private String descriptionId;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    /** Built on first use, so items made while DataComponents is still loading get their components too. */
    public DataComponentMap components() {
        if (components == null) {
            components = DataComponentMap.builder().set(DataComponents.MAX_STACK_SIZE, properties.maxStackSize)
                    .set(DataComponents.RARITY, properties.rarity).build();
        }
        return components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** "item.<namespace>.<path>" from the registry name (kept once the item is registered). */
    public String getDescriptionId() {
        if (descriptionId != null) return descriptionId;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        String d = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        if (BuiltInRegistries.ITEM.get(id) == this) descriptionId = d;
        return d;
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }

    /** Item settings; each call changes this instance. */
    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties stacksTo(int max) {
            maxStackSize = max;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }

    /** What a tooltip may look at besides the stack. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }
}
