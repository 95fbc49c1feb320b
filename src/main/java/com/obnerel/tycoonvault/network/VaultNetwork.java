/*
 * Registers the bourse payloads and handles trades on the server. Buy and sell requests from a
 * client run on the server thread, and only while the player has a still-valid DealerMenu open.
 * Each request goes to Dealer, and the server replies with a ResultPayload followed by a fresh
 * OffersPayload. Payloads sent to the client are queued onto the client thread and handed to
 * ClientVault. A periodic tick also resends offers to every player with a dealer menu open.
 */
package com.obnerel.tycoonvault.network;

import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonvault.client.ClientVault;
import com.obnerel.tycoonvault.compat.SkillGate;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.dealer.DealerMenu;
import com.obnerel.tycoonvault.network.Payloads.BuyPayload;
import com.obnerel.tycoonvault.network.Payloads.OffersPayload;
import com.obnerel.tycoonvault.network.Payloads.ParamsPayload;
import com.obnerel.tycoonvault.network.Payloads.ResultPayload;
import com.obnerel.tycoonvault.network.Payloads.SellPayload;
import com.obnerel.tycoonvault.value.Market;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Payloads for the bourse. Offers, prices and trades are computed on the server
 * from its {@link Dealer} and {@link Market}.
 */
public final class VaultNetwork {

    private VaultNetwork() {}

    /**
     * The client and server must register the same version string, or NeoForge rejects the bourse
     * payloads on connection.
     */
    public static final String VERSION = "3";

    /**
     * Buy and sell are the only client-to-server payloads. Each client-bound handler defers to
     * enqueueWork so that ClientVault is touched on the main client thread.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar r = event.registrar(VERSION);
        r.playToServer(BuyPayload.TYPE, BuyPayload.STREAM_CODEC, VaultNetwork::handleBuy);
        r.playToServer(SellPayload.TYPE, SellPayload.STREAM_CODEC, VaultNetwork::handleSell);
        r.playToClient(ParamsPayload.TYPE, ParamsPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientVault.params(p)));
        r.playToClient(OffersPayload.TYPE, OffersPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientVault.offers(p)));
        r.playToClient(ResultPayload.TYPE, ResultPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientVault.result(p)));
    }

    public static void sendParams(ServerPlayer player) {
        Market m = Market.of(player.server);
        PacketDistributor.sendToPlayer(player, new ParamsPayload(m.salt(), m.params()));
    }

    public static void sendOffers(ServerPlayer player, Dealer.Kind kind) {
        PacketDistributor.sendToPlayer(player, offers(player, kind));
    }

    /**
     * Builds four parallel lists with one entry per offer, all at the same index. That index is
     * also passed to Dealer.left and is the position a BuyPayload names, so the ordering from
     * Dealer.offers must stay stable between the snapshot and the buy.
     */
    public static OffersPayload offers(ServerPlayer player, Dealer.Kind kind) {
        MinecraftServer server = player.server;
        Market m = Market.of(server);
        List<ItemStack> items = new ArrayList<>();
        List<Long> prices = new ArrayList<>();
        List<Boolean> locked = new ArrayList<>();
        List<Integer> left = new ArrayList<>();
        List<Dealer.Offer> offers = Dealer.offers(kind, m);
        for (int i = 0; i < offers.size(); i++) {
            Dealer.Offer o = offers.get(i);
            items.add(o.item());
            prices.add(o.price());
            locked.add(SkillGate.locked(player, o.item().getItem()));
            left.add(Dealer.left(server, kind, i, o.item(), m));
        }
        AccountId account = MoneyAPI.accountOf(player);
        // The bid is priced on whatever the player holds in the main hand when the snapshot is
        // built, so it is recomputed on every refresh.
        long bid = Dealer.bid(server, account, kind, player.getMainHandItem(), m);
        // Kind travels as its ordinal in a byte, so the client must decode it against the same
        // enum order.
        return new OffersPayload((byte) kind.ordinal(), m.day(), MoneyAPI.balance(server, account),
                items, prices, locked, left, bid);
    }

    /**
     * Returns null unless the open container is a DealerMenu that is still valid for this player.
     * Both handlers use that null to drop the request.
     */
    private static DealerMenu atDealer(ServerPlayer player) {
        return player.containerMenu instanceof DealerMenu dealer && dealer.stillValid(player)
                ? dealer : null;
    }

    private static void handleBuy(BuyPayload p, IPayloadContext ctx) {
        // Payload handlers run off the main thread, so all world and account access is deferred to
        // the server thread.
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            DealerMenu dealer = atDealer(player);
            if (dealer == null) return;
            AccountId account = MoneyAPI.accountOf(player);
            Dealer.Result r = Dealer.buy(player.server, account, player, dealer.kind(),
                    p.index(), p.count(), p.expected(), Market.of(player.server));
            PacketDistributor.sendToPlayer(player, new ResultPayload(r.message(), r.ok()));
            // Offers are resent even when the trade fails, so the client's balance, counters and
            // bid never go stale.
            sendOffers(player, dealer.kind());
        });
    }

    private static void handleSell(SellPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            DealerMenu dealer = atDealer(player);
            if (dealer == null) return;
            ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
            Dealer.Result r = Dealer.sell(player.server, MoneyAPI.accountOf(player),
                    dealer.kind(), held, Market.of(player.server));
            // The held stack is cleared only on success, which assumes a successful sale takes the
            // whole stack; a failed sale leaves the hand untouched.
            if (r.ok()) player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            PacketDistributor.sendToPlayer(player, new ResultPayload(r.message(), r.ok()));
            sendOffers(player, dealer.kind());
        });
    }

    /** Refreshes open bourses every 40 ticks, so the "N left" counters stay current. */
    public static void tick(MinecraftServer server) {
        // This runs every tick but returns early except on ticks 40, 80, 120 and so on, which
        // gives one refresh every two seconds at 20 ticks per second.
        if (server.getTickCount() % 40 != 0) return;
        for (var player : server.getPlayerList().getPlayers()) {
            if (player.containerMenu instanceof DealerMenu dealer) {
                sendOffers(player, dealer.kind());
            }
        }
    }
}
