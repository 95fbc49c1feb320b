package com.obnerel.tycoonvault;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonvault.client.ClientVault;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.dealer.DealerMenu;
import com.obnerel.tycoonvault.network.Payloads;
import com.obnerel.tycoonvault.value.Market;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.*;

/** The in-process network of the client start: payloads, their handlers' work on the next tick, menus opened and closed. */
class ConnectionTest {
    static MinecraftServer server;
    static ServerPlayer player;

    @BeforeAll
    static void start() {
        server = Launcher.start(Dist.CLIENT);
        player = Client.start(server, "Trader");
    }

    @Test
    void theLoginParamsGiveTheClientTheServersMarket() {
        assertEquals(Market.of(server), ClientVault.market());
    }

    @Test
    void aBuyWaitsForTheServersTickAndNeedsAnOpenDealer() {
        AccountId account = MoneyAPI.accountOf(player);
        MoneyAPI.deposit(server, account, MoneyAPI.dollars(100_000));
        long start = MoneyAPI.balance(server, account);
        Dealer.Offer offer = Dealer.offers(Dealer.Kind.BULLION, Market.of(server)).get(0);
        Payloads.BuyPayload buy = new Payloads.BuyPayload(0, 1, offer.item());

        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new DealerMenu(id, inv, ContainerLevelAccess.NULL,
                Dealer.Kind.BULLION, null), Component.literal("Dealer")), buf -> buf.writeByte(Dealer.Kind.BULLION.ordinal()));
        assertInstanceOf(DealerMenu.class, Client.player().containerMenu);
        PacketDistributor.sendToServer(buy);
        assertEquals(start, MoneyAPI.balance(server, account), "the handler's work waits for the server's tick");
        server.tickServer();
        assertEquals(start - offer.price(), MoneyAPI.balance(server, account));

        // closed at the client, the menu ends on the server with its next tick, and a buy finds no dealer
        Client.player().closeContainer();
        server.tickServer();
        assertNull(player.containerMenu);
        PacketDistributor.sendToServer(buy);
        server.tickServer();
        assertEquals(start - offer.price(), MoneyAPI.balance(server, account));
    }

    @Test
    void payloadsOnlyGoTheWayTheyAreRegistered() {
        assertThrows(IllegalStateException.class, () -> PacketDistributor.sendToServer(new Payloads.ResultPayload(Component.literal("x"), true)));
        assertThrows(IllegalStateException.class, () -> PacketDistributor.sendToPlayer(player, new Payloads.SellPayload()));
    }
}
