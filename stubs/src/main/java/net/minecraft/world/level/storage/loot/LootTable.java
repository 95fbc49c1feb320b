// Stand-in for Minecraft's LootTable (written from the mod's calls; not the real source).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import standin.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A block's loot table, read from data/[ns]/loot_table/blocks/[id].json: pools of one minecraft:item entry (one item
 * per roll), with the minecraft:copy_components function from the block entity. No table, no drops.
 */
public final class LootTable {
    private static final Map<Block, Optional<JsonObject>> TABLES = new HashMap<>();

    private LootTable() {}

    public static List<ItemStack> blockDrops(Block block, BlockEntity blockEntity) {
        List<ItemStack> out = new ArrayList<>();
        if (block.properties().hasNoLootTable()) return out;
        JsonObject table = TABLES.computeIfAbsent(block, LootTable::read).orElse(null);
        if (table == null || !table.has("pools")) return out;
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (pool.getAsJsonArray("entries").size() != 1) throw new IllegalStateException("Loot pools of several entries are not supported by the stand-in: " + pool);
            // Rolls must be a plain number here and default to 1, and conditions are never read;
            // Minecraft accepts number providers and checks conditions such as survives_explosion.
            for (int r = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1; r > 0; r--) {
                out.add(entry(pool.getAsJsonArray("entries").get(0).getAsJsonObject(), blockEntity));
            }
        }
        out.removeIf(ItemStack::isEmpty);
        return out;
    }

    private static Optional<JsonObject> read(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        List<JsonObject> tables = new ArrayList<>();
        Resources.eachJson("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json",
                json -> tables.add(json.getAsJsonObject()));
        return tables.stream().findFirst();
    }

    private static ItemStack entry(JsonObject entry, BlockEntity blockEntity) {
        if (!entry.get("type").getAsString().equals("minecraft:item")) {
            throw new IllegalStateException("Loot entry type not supported by the stand-in: " + entry.get("type"));
        }
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
        if (!entry.has("functions")) return stack;
        for (JsonElement f : entry.getAsJsonArray("functions")) {
            JsonObject function = f.getAsJsonObject();
            // Any other function throws instead of being applied as in Minecraft, and only the
            // include list is read, never exclude.
            if (!function.get("function").getAsString().equals("minecraft:copy_components")
                    || !function.get("source").getAsString().equals("block_entity")) {
                throw new IllegalStateException("Loot function not supported by the stand-in: " + function);
            }
            if (blockEntity == null) continue;
            DataComponentMap from = blockEntity.collectComponents();
            for (JsonElement name : function.getAsJsonArray("include")) {
                copy(from, BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(name.getAsString())), stack);
            }
        }
        return stack;
    }

    private static <T> void copy(DataComponentMap from, DataComponentType<T> type, ItemStack to) {
        T value = type == null ? null : from.get(type);
        if (value != null) to.set(type, value);
    }
}
