// Stand-in for Minecraft's ItemStack (written from the mod's calls; not the real source).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import standin.Tags;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * A count of an item with components: the item's defaults changed by this stack's patch.
 * As data: {id: "ns:path", count: n (omitted when 1), components: patch (omitted when empty)}.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, DataComponentPatch.EMPTY);

    private static final Codec<Item> ITEM_CODEC = BuiltInRegistries.ITEM.byNameCodec().comapFlatMap(
            item -> item == Items.AIR ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(item),
            item -> item);

    /**
     * Codec.INT accepts a count of zero or below here; Minecraft's codec only accepts positive
     * counts.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM_CODEC.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, ItemStack::new));

    /** Count (0 for EMPTY), then item id and patch. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.getCount());
                if (stack.isEmpty()) return;
                // The item is written as its name string here; Minecraft writes the item's numeric
                // registry id.
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                DataComponentPatch.STREAM_CODEC.encode(buf, stack.getComponentsPatch());
            },
            buf -> {
                int count = buf.readVarInt();
                if (count <= 0) return EMPTY;
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf()));
                return new ItemStack(item, count, DataComponentPatch.STREAM_CODEC.decode(buf));
            });

    private final Item item;
    private int count;
    /** Changes to the item's defaults: a value, or empty for a removed default. */
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, DataComponentPatch.EMPTY);
    }

    public ItemStack(ItemLike item, int count, DataComponentPatch changes) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        applyComponents(changes);
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        grow(-n);
    }

    /** Takes n from this stack (as many as it has) and returns them. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    /** Uses up n unless the entity has infinite materials (creative). */
    public void consume(int n, LivingEntity entity) {
        if (entity == null || !entity.hasInfiniteMaterials()) shrink(n);
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n, getComponentsPatch());
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return Tags.contains(tag, getItem());
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> changed = patch.get(type);
        return changed != null ? (T) changed.orElse(null) : item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets a value (null removes it) and returns the old one. */
    public <T> T set(DataComponentType<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T old = (T) get(type);
        if (item == null) return old;
        if (Objects.equals(value, item.components().get(type))) {
            patch.remove(type);
        } else {
            patch.put(type, Optional.ofNullable(value));
        }
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        set(type, null);
        return old;
    }

    /** The item's defaults with this stack's changes applied. */
    public DataComponentMap getComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        if (item != null) b.addAll(item.components());
        patch.forEach((type, value) -> put(b, type, value.orElse(null)));
        return b.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder b, DataComponentType<T> type, Object value) {
        b.set(type, (T) value);
    }

    public DataComponentPatch getComponentsPatch() {
        return isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(patch);
    }

    @SuppressWarnings("unchecked")
    public void applyComponents(DataComponentMap map) {
        for (DataComponentType<?> type : map.keySet()) set((DataComponentType<Object>) type, map.get(type));
    }

    @SuppressWarnings("unchecked")
    public void applyComponents(DataComponentPatch changes) {
        for (Map.Entry<DataComponentType<?>, Optional<?>> e : changes.entrySet()) {
            set((DataComponentType<Object>) e.getKey(), e.getValue().orElse(null));
        }
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public String getDescriptionId() {
        return getItem().getDescriptionId(this);
    }

    /** NeoForge: ticks this stack burns in a furnace of the given recipe type (0 if it is no fuel). */
    public int getBurnTime(RecipeType<?> recipeType) {
        // Only coal and sticks are fuel here, and recipeType is ignored; in NeoForge the burn time
        // comes from the game's fuel data, so other fuels such as planks give more than 0.
        return is(Items.COAL) ? 1600 : is(Items.STICK) ? 100 : 0;
    }

    /** NeoForge: what stays behind in a crafting grid or furnace; no stand-in item leaves anything. */
    public ItemStack getCraftingRemainingItem() {
        return EMPTY;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.patch.equals(b.patch));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Saves a non-empty stack. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        return CODEC.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), this).getOrThrow();
    }

    /** Saves into a tag that already holds other keys (e.g. "Slot"). */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag out = (CompoundTag) save(registries);
        return prefix instanceof CompoundTag c ? c.merge(out) : out;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // A tag that fails to parse gives an empty Optional with nothing logged; Minecraft logs
        // the invalid item.
        return CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag).result();
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (patch.isEmpty() ? "" : " " + patch);
    }
}
