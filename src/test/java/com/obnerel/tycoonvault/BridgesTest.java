/*
 * Checks three bridges against one dedicated server that is started once for the class: the
 * auction catalogue's lots and their estimates, a store sale of a dealer-bought watch and its
 * effect on the dealer basis, and the stock room's access to a wine rack. The tests share that
 * server and its overworld, so accounts and blocks made by one test remain for the others.
 */
package com.obnerel.tycoonvault;

import com.mojang.authlib.GameProfile;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tcgpacks.auction.AuctionAPI;
import com.obnerel.tycoonretail.api.RetailAPI;
import com.obnerel.tycoonvault.block.WineRackBlockEntity;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.dealer.DealerData;
import com.obnerel.tycoonvault.item.GoldItem;
import com.obnerel.tycoonvault.item.WatchItem;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;
import com.obnerel.tycoonvault.registry.ModItems;
import com.obnerel.tycoonvault.value.Contents;
import com.obnerel.tycoonvault.value.Market;
import com.obnerel.tycoonvault.value.Valuation;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.*;

/** Issue 11: the auction house, the store and the stock room call back what the bridges registered at start. */
class BridgesTest {
    static MinecraftServer server;

    @BeforeAll
    static void start() {
        server = Launcher.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void auctionHouseListsLotsForADateFromEverySourceWithEstimates() {
        LocalDate day = LocalDate.of(2015, 6, 1);
        // The market is built for the lot day, so each estimate is compared on the same day the
        // catalogue used.
        Market m = new Market((int) day.toEpochDay(), Market.serverSalt(), Market.Params.fromConfig());
        // A fixed seed makes the 24 lots the same on every run.
        List<AuctionAPI.Lot> lots = AuctionAPI.catalogue(day, RandomSource.create(7), 24);
        Set<String> kinds = new HashSet<>();
        for (AuctionAPI.Lot lot : lots) {
            ItemStack item = lot.item();
            assertTrue(lot.estimate() > 0 && lot.estimate() == Valuation.value(item, m), "estimate of " + item);
            // Each lot falls into the first kind that matches, checked in order: watch item, gold
            // item, wine component, and whisky for the rest.
            kinds.add(item.getItem() instanceof WatchItem ? "watches" : item.getItem() instanceof GoldItem ? "coins"
                    : item.has(ModComponents.WINE.get()) ? "wine" : "whisky");
        }
        // All four sources must turn up among the lots.
        assertEquals(Set.of("watches", "coins", "wine", "whisky"), kinds);
    }

    @Test
    void storePricesAndSellsAGoodAndTheDealerBasisIsTaken() {
        // A random id gives each run a fresh account with no basis left over.
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "owner"));
        AccountId account = MoneyAPI.accountOf(player);
        // The buy below is paid from this deposit.
        MoneyAPI.deposit(server, account, MoneyAPI.dollars(1_000_000));
        Market m = Market.of(server);
        Dealer.Offer offer = Dealer.offers(Dealer.Kind.JEWELER, m).get(0);
        assertTrue(Dealer.buy(server, account, player, Dealer.Kind.JEWELER, 0, 1, offer.item(), m).ok());
        ItemStack watch = offer.item().copy();
        String basis = Dealer.basisKey(watch);
        // The price paid becomes the basis stored under the watch's key.
        assertEquals(offer.price(), DealerData.get(server).basis(account, basis));

        ServerLevel level = server.overworld();
        assertNull(com.obnerel.tcgpacks.retail.RetailAPI.sell(level, account, new ItemStack(ModItems.gold("gold_coin"))),
                "gold is no good of the store");
        long before = MoneyAPI.balance(server, account);
        var sale = com.obnerel.tcgpacks.retail.RetailAPI.sell(level, account, watch);
        long value = Valuation.value(watch, m);
        // The store pays the watch's valuation at the current market, not the dealer's price.
        assertEquals(value, sale.cents());
        assertEquals(watch.getHoverName().getString(), sale.name().getString());
        assertEquals(before + value, MoneyAPI.balance(server, account));
        // the dealer's price carried the markup, so the sale takes its value off the basis and the markup stays
        assertEquals(value, sale.basis());
        // For example, a price of 1200 and a value of 1000 leave a basis of 200.
        assertEquals(offer.price() - value, DealerData.get(server).basis(account, basis));
    }

    @Test
    void stockRoomTakesFromAWineRack() {
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(8, 70, 8);
        // Flag 3 updates the neighbours and sends the change to clients.
        level.setBlock(pos, ModBlocks.WINE_RACK.get().defaultBlockState(), 3);
        WineRackBlockEntity rack = (WineRackBlockEntity) level.getBlockEntity(pos);
        ItemStack bottle = new ItemStack(ModItems.WINE_BOTTLE.get());
        bottle.set(ModComponents.WINE.get(), new Contents.Wine("aurelac", 2000, 0));
        bottle.set(ModComponents.STORAGE.get(), new Contents.Storage(Market.of(server).day(), 0f));
        // The same bottle fills two places, 4 in place 0 and 3 in place 5, for 7 in all.
        rack.setItem(0, bottle.copyWithCount(4));
        rack.setItem(5, bottle.copyWithCount(3));

        RetailAPI.Storage storage = RetailAPI.storage(rack);
        assertNotNull(storage);
        assertNull(RetailAPI.fixture(rack), "a rack is no sales place");
        // The rack was set without a player, so it has no owner.
        assertNull(storage.owner(rack));
        List<ItemStack> goods = storage.goods(rack);
        // Goods are listed per filled place, so two identical stacks give two entries.
        assertEquals(2, goods.size());
        ItemStack taken = storage.take(rack, goods.get(0), 6);
        // Taking 6 draws on both places and leaves 1 of the 7 behind.
        assertEquals(6, taken.getCount());
        assertTrue(ItemStack.isSameItemSameComponents(taken, goods.get(0)));
        assertEquals(1, rack.getItem(0).getCount() + rack.getItem(5).getCount());
    }
}
