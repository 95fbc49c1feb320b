// Stand-in for the TCG Packs mod's store RetailAPI (written from the mod's calls; not the real source).
package com.obnerel.tcgpacks.retail;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The store: its goods providers by id, and its sales of those goods. */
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

    /** A sale: the good's key and name, what the buyer paid in cents, and the part of it the provider settled as the seller's basis. */
    public record Sale(String key, Component name, long cents, long basis) {
    }

    /** Sells the stack for the seller at the price of the first provider that knows it: the seller is paid, then the provider settles the sale. Null if no provider prices it. */
    public static Sale sell(Level level, AccountId seller, ItemStack stack) {
        for (GoodsProvider p : PROVIDERS.values()) {
            String key = p.key(stack);
            long price = key == null ? -1 : p.price(level, key);
            if (price < 0) continue;
            long cents = price * stack.getCount();
            MinecraftServer server = level.getServer();
            MoneyAPI.deposit(server, seller, cents, "tcgpacks:store");
            return new Sale(key, p.name(key), cents, p.sold(server, seller, stack, cents));
        }
        return null;
    }
}
