// Stand-in for the Tycoon Retail mod's RetailAPI (written from the mod's calls; not the real source).
package com.obnerel.tycoonretail.api;

import com.obnerel.money.api.AccountId;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Goods providers, and other mods' block entities as sales places (fixtures) and stock-room storage. */
public final class RetailAPI {
    private static final Map<ResourceLocation, GoodsProvider> PROVIDERS = new ConcurrentHashMap<>();
    private static final Map<BlockEntityType<?>, Fixture> FIXTURES = new ConcurrentHashMap<>();
    private static final Map<BlockEntityType<?>, Storage> STORAGES = new ConcurrentHashMap<>();

    private RetailAPI() {}

    /** Names, prices and settles a mod's goods, each known by a key. */
    public interface GoodsProvider {
        String key(ItemStack stack);

        long price(Level level, String key);

        Component name(String key);

        String category();

        long sold(MinecraftServer server, AccountId account, ItemStack item, long cents);
    }

    /** A block entity that shows goods for sale. */
    public interface Fixture {
        String kind();

        List<ItemStack> goods(BlockEntity be);

        ItemStack take(BlockEntity be, ItemStack like);

        boolean put(BlockEntity be, ItemStack piece);

        UUID owner(BlockEntity be);

        boolean locked(BlockEntity be);

        int places(BlockEntity be);
    }

    /** A block entity that stocks goods. */
    public interface Storage {
        List<ItemStack> goods(BlockEntity be);

        ItemStack take(BlockEntity be, ItemStack like, int count);

        UUID owner(BlockEntity be);
    }

    public static void register(ResourceLocation id, GoodsProvider provider) {
        PROVIDERS.put(id, provider);
    }

    public static GoodsProvider provider(ResourceLocation id) {
        return PROVIDERS.get(id);
    }

    public static void registerFixture(BlockEntityType<?> type, Fixture fixture) {
        FIXTURES.put(type, fixture);
    }

    public static void registerStorage(BlockEntityType<?> type, Storage storage) {
        STORAGES.put(type, storage);
    }

    /** The fixture adapter of this block entity's type, or null (also for null). */
    public static Fixture fixture(BlockEntity be) {
        return be == null ? null : FIXTURES.get(be.getType());
    }

    public static Storage storage(BlockEntity be) {
        return be == null ? null : STORAGES.get(be.getType());
    }
}
