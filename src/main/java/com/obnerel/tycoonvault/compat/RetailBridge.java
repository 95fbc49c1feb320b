package com.obnerel.tycoonvault.compat;

import com.obnerel.money.api.AccountId;
import com.obnerel.tycoonretail.api.RetailAPI;
import com.obnerel.tycoonvault.TycoonVault;
import com.obnerel.tycoonvault.block.FurnitureBlockEntity;
import com.obnerel.tycoonvault.block.Stored;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.registry.ModBlockEntities;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

/**
 * Watches, wine and whisky as goods of the TCG Packs store and of Tycoon Retail,
 * priced at their current valuation. With Tycoon Retail, the watch display and
 * bottle shelf also become sales places and the watch box and wine rack stock room storage.
 *
 * Soft dependency: the classes touching either mod's API are only loaded when that
 * mod is present.
 */
public final class RetailBridge {
    /** One provider id for both stores. */
    public static final ResourceLocation GOODS = ResourceLocation.fromNamespaceAndPath("tycoonvault", "goods");

    /** key -> a single-item sample of that piece, used to name and price goods by key. */
    private static final Map<String, ItemStack> SAMPLES = new ConcurrentHashMap<>();
    /**
     * Set only after the matching Tycoon Retail registration returned without a LinkageError.
     */
    private static boolean fixtures;
    private static boolean storages;

    private RetailBridge() {
    }

    /** Whether TCG Packs is loaded and has its store API. */
    public static boolean available() {
        // The mod being loaded is not enough; its store API class must also resolve.
        // initialize=false checks for it without running its static setup.
        if (ModList.get() == null || !ModList.get().isLoaded("tcgpacks")) return false;
        try {
            Class.forName("com.obnerel.tcgpacks.retail.RetailAPI", false, RetailBridge.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Registers with the stores that are actually there: the goods with TCG Packs and
     * Tycoon Retail, and with Tycoon Retail also the fixtures and the storages.
     */
    public static void register() {
        // The TCG Packs and Tycoon Retail registrations are independent, so either, both or
        // neither can happen.
        if (available()) Bridge.register();
        if (ModList.get() != null && ModList.get().isLoaded("tycoonretail")) {
            Retail.register();
            // An older Tycoon Retail may lack the fixture API.
            try {
                RetailFixtures.register();
                fixtures = true;
            } catch (LinkageError e) {
                TycoonVault.LOGGER.warn("Tycoon Vault: this Tycoon Retail knows no fixtures of other mods - watch display and bottle shelf are not sales places ({})", e.toString());
            }
            // Likewise the storage API.
            try {
                RetailStorages.register();
                storages = true;
            } catch (LinkageError e) {
                TycoonVault.LOGGER.warn("Tycoon Vault: this Tycoon Retail knows no storage of other mods - watch box and wine rack do not count for a stock room ({})", e.toString());
            }
        }
    }

    /** Whether watch box and wine rack were registered as stock room storage. */
    public static boolean storages() {
        return storages;
    }

    /** Watch display and bottle shelf as Tycoon Retail sales places. */
    private static final class RetailFixtures {
        static void register() {
            RetailAPI.registerFixture(
                    ModBlockEntities.WATCH_DISPLAY.get(), new Adapter("watch_display", true));
            RetailAPI.registerFixture(
                    ModBlockEntities.BOTTLE_SHELF.get(), new Adapter("bottle_shelf", false));
            TycoonVault.LOGGER.info("Tycoon Vault: watch display and bottle shelf registered as sales places with Tycoon Retail");
        }

        private record Adapter(String kind, boolean glass) implements RetailAPI.Fixture {
            @Override
            public List<ItemStack> goods(BlockEntity be) {
                // Any other block entity counts as empty. Likewise take gives EMPTY, put false,
                // owner null and places 0.
                return be instanceof FurnitureBlockEntity f ? f.goods() : List.of();
            }

            @Override
            public ItemStack take(BlockEntity be, ItemStack like) {
                return be instanceof FurnitureBlockEntity f ? f.take(like) : ItemStack.EMPTY;
            }

            @Override
            public boolean put(BlockEntity be, ItemStack piece) {
                return be instanceof FurnitureBlockEntity f && f.put(piece);
            }

            @Override
            public UUID owner(BlockEntity be) {
                return be instanceof FurnitureBlockEntity f ? f.owner() : null;
            }

            @Override
            public boolean locked(BlockEntity be) {
                return glass; // the display is behind glass, the shelf is open
            }

            @Override
            public int places(BlockEntity be) {
                return be instanceof FurnitureBlockEntity f ? f.getContainerSize() : 0;
            }
        }
    }

    /** Watch box and wine rack as Tycoon Retail stock room storage. */
    private static final class RetailStorages {
        static void register() {
            // The adapter has no state, so one instance serves both block entity types.
            Adapter adapter = new Adapter();
            RetailAPI.registerStorage(ModBlockEntities.WATCH_BOX.get(), adapter);
            RetailAPI.registerStorage(ModBlockEntities.WINE_RACK.get(), adapter);
            TycoonVault.LOGGER.info("Tycoon Vault: watch box and wine rack registered as stock room storage with Tycoon Retail");
        }

        private record Adapter() implements RetailAPI.Storage {
            @Override
            public List<ItemStack> goods(BlockEntity be) {
                return Stored.goods(be);
            }

            @Override
            public ItemStack take(BlockEntity be, ItemStack like, int count) {
                return Stored.take(be, like, count);
            }

            @Override
            public UUID owner(BlockEntity be) {
                return Stored.owner(be);
            }
        }
    }

    /** Whether watch display and bottle shelf were registered as sales places. */
    public static boolean fixtures() {
        return fixtures;
    }

    /**
     * The goods registration with Tycoon Retail - only loaded when Tycoon Retail is present.
     */
    private static final class Retail {
        static boolean there() {
            return ModList.get() != null && ModList.get().isLoaded("tycoonretail");
        }

        static void register() {
            RetailAPI.register(GOODS, new RetailAPI.GoodsProvider() {
                // A null key means the stack is not sold as a good.
                public String key(ItemStack stack) {
                    return RetailBridge.key(stack);
                }

                public long price(Level level, String key) {
                    // A level without a server gives -1, meaning no price.
                    return RetailBridge.price(level.getServer(), key);
                }

                public Component name(String key) {
                    ItemStack sample = SAMPLES.get(key);
                    // A key never passed through key() has no sample, so its raw text serves as
                    // the name.
                    return sample == null ? Component.literal(key) : sample.getHoverName();
                }

                public String category() {
                    return "luxury";
                }

                // The sale is settled through the dealer's basis.
                public long sold(MinecraftServer server, AccountId account,
                                 ItemStack item, long cents) {
                    return Dealer.takeBasis(server, account, item, cents);
                }
            });
            TycoonVault.LOGGER.info("Tycoon Vault: watches, wine and whisky registered as goods with Tycoon Retail");
        }
    }

    public static boolean registered() {
        // Reports only the TCG Packs store registration, not Tycoon Retail.
        return available() && Bridge.registered();
    }

    /**
     * The identity key: the item's registry path, for everything but watches followed
     * by its content components, so each distinct combination is its own good.
     * Null for empty, gold or unpriced stacks.
     */
    public static String key(ItemStack stack) {
        // Gold items never become goods here, and neither do stacks Valuation does not price.
        if (stack.isEmpty() || stack.getItem() instanceof GoldItem || !Valuation.priced(stack)) return null;
        StringBuilder key = new StringBuilder(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
        // Watches are keyed by item path alone, so all watches of one model are a single good.
        if (!(stack.getItem() instanceof WatchItem)) {
            part(key, stack.get(ModComponents.WINE.get()));
            part(key, stack.get(ModComponents.WHISKY.get()));
            part(key, stack.get(ModComponents.CASK.get()));
            part(key, stack.get(ModComponents.STORAGE.get()));
            // A repacked piece is a different good from the same contents not repacked.
            if (stack.has(ModComponents.REPACKED.get())) key.append("#repacked");
        }
        // no '|' in the key
        String k = key.toString().replace('|', '/');
        // The first stack seen for a key becomes its sample, copied at count 1. Later stacks with
        // the same key do not replace it, and entries are never removed.
        SAMPLES.computeIfAbsent(k, x -> stack.copyWithCount(1));
        return k;
    }

    /** Appends '#' and the value, if there is one. */
    private static void part(StringBuilder key, Object value) {
        // StringBuilder.append(Object) uses the value's string form, so the key follows the
        // component's toString.
        if (value != null) key.append('#').append(value);
    }

    /**
     * The current value of the sampled piece, or -1 if the key is unknown, there is
     * no server or the value is not positive.
     */
    public static long price(MinecraftServer server, String key) {
        ItemStack sample = SAMPLES.get(key);
        if (sample == null || server == null) return -1;
        // The price is revalued from today's market on every call.
        long gross = Valuation.value(sample, Market.of(server));
        // Zero or negative valuations are reported as -1.
        return gross > 0 ? gross : -1;
    }

    /** Inner class, never touched without TCG Packs - keeps the dependency out of verification. */
    private static final class Bridge {
        /**
         * Uses the same GOODS id as the Tycoon Retail registration.
         */
        static void register() {
            // Same provider id as with Tycoon Retail.
            com.obnerel.tcgpacks.retail.RetailAPI.register(GOODS,
                    new com.obnerel.tcgpacks.retail.RetailAPI.GoodsProvider() {
                        public String key(ItemStack stack) {
                            return RetailBridge.key(stack);
                        }

                        public long price(Level level, String key) {
                            return RetailBridge.price(level.getServer(), key);
                        }

                        public Component name(String key) {
                            ItemStack sample = SAMPLES.get(key);
                            return sample == null ? Component.literal(key) : sample.getHoverName();
                        }

                        public String category() {
                            return "luxury";
                        }

                        public long sold(MinecraftServer server, AccountId account,
                                         ItemStack item, long cents) {
                            return Dealer.takeBasis(server, account, item, cents);
                        }
                    });
            TycoonVault.LOGGER.info("Tycoon Vault: watches, wine and whisky registered as goods with the TCG Packs store");
        }

        static boolean registered() {
            // True once any provider is registered under GOODS.
            return com.obnerel.tcgpacks.retail.RetailAPI.provider(GOODS) != null;
        }
    }
}
