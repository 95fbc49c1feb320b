/*
 * Buys and sells at dealer blocks by clicking the DealerScreen, then checks the server's balances
 * and inventories against the screen's texts. open places a dealer, opens it with an empty hand
 * and returns its texts; buy clicks row r's Buy plate and returns the texts drawn after the
 * server's reply. Payloads sent straight from the client cover refusals the screen itself never
 * sends.
 */
package com.obnerel.tycoonvault;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonvault.client.DealerScreen;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.network.Payloads;
import com.obnerel.tycoonvault.network.VaultNetwork;
import com.obnerel.tycoonvault.registry.ModBlocks;
import com.obnerel.tycoonvault.registry.ModComponents;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import standin.Client;

/** Issue 8: trading at a dealer from the client start. The screen's panel is at (26, 7); row r's Buy plate at y 29 + 18 r. */
class DealerClientTest extends ClientHarness {
    static String open(BlockPos pos, Block dealer) throws Exception {
        level.setBlock(pos, dealer.defaultBlockState(), 3);
        use(pos, ItemStack.EMPTY);
        tick(1);
        assertInstanceOf(DealerScreen.class, mc().screen);
        return shot("dealer_open_" + pos.getX(), 0, 0);
    }

    static String buy(int row, String png) throws Exception {
        // The click lands at x 265, four units below the top of row r's plate.
        Client.click(265, 29 + 18 * row + 4);
        tick(2);
        return shot(png, 0, 0);
    }

    @Test
    void buyRefusedBuyAndSellAtTheBullionDealer() throws Exception {
        String shown = open(new BlockPos(1, 1, 1), ModBlocks.BULLION_DEALER.get());
        assertTrue(shown.contains("1 Jan 2020\n$57.10\nGold Bar (1 g)\nBuy") && shown.contains("Balance: $0.00"), shown);
        var account = MoneyAPI.accountOf(player);
        // With a balance of zero the $57.10 buy is refused and nothing enters the inventory.
        assertTrue(buy(0, "dealer_refused").endsWith("Not enough money: $57.10"));
        assertTrue(player.getInventory().isEmpty());

        // Balances are in cents: 10_000 is $100.00, and after the $57.10 bar 4290 cents remain.
        MoneyAPI.deposit(server, account, 10_000);
        shown = buy(0, "dealer_bought");
        assertTrue(shown.contains("Balance: $42.90\nSell 1 x Gold Bar (1 g) for $47.66\nBought 1 x Gold Bar (1 g) for $57.10"), shown);
        assertEquals(4290, MoneyAPI.balance(server, account));
        assertEquals("tycoonvault:gold_bar_1g", player.getMainHandItem().getItem().toString());

        // y 196 is the Sell button below the list: 7 + 22 reaches the first row, 144 covers eight
        // rows of 18, and a further 23 reaches the button.
        Client.click(160, 7 + 22 + 144 + 4 + 12 + 7);
        tick(2);
        // Selling the held bar for $47.66 takes $42.90 to $90.56, which reads as 9056 cents
        // further down.
        assertTrue(shot("dealer_sold", 0, 0).endsWith("Balance: $90.56\nHold bullion or coins to sell them\nSold 1 x Gold Bar (1 g) for $47.66"));
        assertTrue(player.getMainHandItem().isEmpty());

        // with the screen closed there is no dealer to buy from: a buy is dropped
        Client.player().closeContainer();
        tick(1);
        // The bullion offer list supplies the stack the server expects for row 0.
        PacketDistributor.sendToServer(new Payloads.BuyPayload(0, 1, VaultNetwork.offers(player, Dealer.Kind.BULLION).items().get(0)));
        tick(2);
        // The unchanged 9056 cents and the empty inventory show that the buy sent after closing
        // was dropped.
        assertEquals(9056, MoneyAPI.balance(server, account));
        assertTrue(player.getInventory().isEmpty());
    }

    /** Weekly stock, sold out, skill locks, stale offers and shift for ten at the wine merchant, whose list scrolls. */
    @Test
    void wineMerchantRefusals() throws Exception {
        open(new BlockPos(-3, 1, 1), ModBlocks.WINE_MERCHANT.get());
        MoneyAPI.deposit(server, MoneyAPI.accountOf(player), 100_000_000);
        var offers = VaultNetwork.offers(player, Dealer.Kind.WINE);
        // The cask is the last offer, with one left in stock.
        int n = offers.items().size(), cask = n - 1;
        assertTrue(offers.items().get(cask).has(ModComponents.CASK.get()) && offers.left().get(cask) == 1);
        // past the end: the screen clamps its scroll when it draws (as every frame does)
        for (int i = 0; i < n; i++) Client.scroll(100, 100, -1);
        Client.render(0, 0);
        // Once the scroll is clamped the last eight rows are shown, so the cask at index n - 1
        // sits at screen row cask - (n - 8), which is 7.
        assertTrue(buy(cask - (n - 8), "dealer_wine_cask").replace('\n', ' ').endsWith("Bought 1 x " + offers.items().get(cask).getHoverName().getString()
                + " for " + MoneyAPI.format(offers.prices().get(cask))));
        // a sold-out row has no Buy plate: its click sends nothing
        long balance = MoneyAPI.balance(server, MoneyAPI.accountOf(player));
        String shown = buy(cask - (n - 8), "dealer_wine_sold_out");
        assertTrue(shown.contains("Sold out\nBalance"), shown);
        // The balance stays put because the sold-out row sent no buy.
        assertEquals(balance, MoneyAPI.balance(server, MoneyAPI.accountOf(player)));
        // A cask buy sent by hand does reach the server, which refuses it on the week's stock.
        PacketDistributor.sendToServer(new Payloads.BuyPayload(cask, 1, offers.items().get(cask)));
        tick(2);
        assertTrue(shot("dealer_wine_refused", 0, 0).endsWith("Sold out this week"));

        ItemStack wine = offers.items().get(0);
        // Locking the first wine makes the server refuse it on the skill check; it is unlocked
        // before the next case.
        SkillsAPI.lock(player, wine.getItem(), true);
        PacketDistributor.sendToServer(new Payloads.BuyPayload(0, 1, wine));
        tick(2);
        assertTrue(shot("dealer_wine_locked", 0, 0).endsWith("You can't buy " + wine.getHoverName().getString() + " yet"));
        SkillsAPI.lock(player, wine.getItem(), false);
        // Row 0 paired with row 1's stack does not match the server's offer, so it is refused as
        // gone.
        PacketDistributor.sendToServer(new Payloads.BuyPayload(0, 1, offers.items().get(1)));
        tick(2);
        assertTrue(shot("dealer_wine_gone", 0, 0).endsWith("That offer is gone"));

        // Scrolling up n times and rendering, which applies the clamp, brings the list back to the
        // top, so screen row 0 is offer 0.
        for (int i = 0; i < n; i++) Client.scroll(100, 100, 1);
        Client.render(0, 0);
        // With shift held the Buy click asks for ten; shiftDown is reset so that later clicks buy
        // one.
        Client.shiftDown = true;
        assertTrue(buy(0, "dealer_wine_ten").contains("Bought 10 x " + wine.getHoverName().getString()));
        Client.shiftDown = false;
        assertTrue(shot("dealer_wine_left", 0, 0).contains("2 left"));
    }
}
