// Stand-in for the TCG Packs mod's store RetailAPI (written from the mod's calls; not the real source).
package com.obnerel.tcgpacks.retail;

import com.obnerel.money.api.AccountId;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The store's goods providers, by id. */
public final class RetailAPI {
    private static final Map<ResourceLocation, GoodsProvider> PROVIDERS = new ConcurrentHashMap<>();

    private RetailAPI() {}

    /** Names, prices and settles a mod's goods, each known by a key. */
    public interface GoodsProvider {
        /** The key of the good this stack is, or null if it is none. */
        String key(ItemStack stack);

        /** The price in cents, or a negative value if there is none. */
        long price(Level level, String key);

        Component name(String key);

        String category();

        /** Called after a sale; returns the part of the cents that was a refund. */
        long sold(MinecraftServer server, AccountId account, ItemStack item, long cents);
    }

    public static void register(ResourceLocation id, GoodsProvider provider) {
        PROVIDERS.put(id, provider);
    }

    public static GoodsProvider provider(ResourceLocation id) {
        return PROVIDERS.get(id);
    }
}
