package com.obnerel.tycoonvault;

import com.mojang.authlib.GameProfile;
import com.obnerel.money.api.AccountId;
import com.obnerel.money.api.MoneyAPI;
import com.obnerel.tycooncalendar.api.CalendarAPI;
import com.obnerel.tycoonskills.api.SkillsAPI;
import com.obnerel.tycoonvault.block.BlockUtil;
import com.obnerel.tycoonvault.dealer.Dealer;
import com.obnerel.tycoonvault.network.VaultNetwork;
import com.obnerel.tycoonvault.value.Market;

import java.time.LocalDate;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

import static org.junit.jupiter.api.Assertions.*;

/** The money, calendar and skills rules the dealer's trades rest on. */
class SiblingModsTest {
    static MinecraftServer server;

    @BeforeAll
    static void start() {
        server = Launcher.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void moneyRefusesWhatItCannotBookAndFormatsDollars() {
        AccountId a = AccountId.of("test", UUID.randomUUID());
        assertTrue(MoneyAPI.deposit(server, a, 500).success());
        MoneyAPI.Result short_ = MoneyAPI.withdraw(server, a, 501);
        assertFalse(short_.success());
        assertEquals(500, short_.balance());
        assertFalse(MoneyAPI.deposit(server, a, -1).success());
        assertFalse(MoneyAPI.withdraw(server, a, -1).success());
        assertFalse(MoneyAPI.refund(server, a, -1).success());
        assertEquals(500, MoneyAPI.balance(server, a));
        assertEquals(0, MoneyAPI.withdraw(server, a, 500).balance());
        assertEquals("$1,234,567.05", MoneyAPI.format(123456705));
        assertEquals("-$0.50", MoneyAPI.format(-50));
        assertEquals("$0.00", MoneyAPI.format(0));
    }

    @Test
    void calendarCountsOverworldDaysFromTheStartDate() {
        ServerLevel level = server.overworld();
        level.setDayTime(0);
        assertEquals(LocalDate.of(2020, 1, 1), CalendarAPI.today(server));
        level.setDayTime(3 * 24000 + 23999);
        assertEquals(LocalDate.of(2020, 1, 4), CalendarAPI.today(level));
        assertEquals(BlockUtil.today(level), Market.of(server).day());
        assertEquals("1 Jun 2015", CalendarAPI.formatShort(LocalDate.of(2015, 6, 1)).getString());
    }

    @Test
    void aSkillLockedOfferIsFlaggedAndRefused() {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "apprentice"));
        AccountId account = MoneyAPI.accountOf(player);
        MoneyAPI.deposit(server, account, MoneyAPI.dollars(100_000));
        Market m = Market.of(server);
        Dealer.Offer offer = Dealer.offers(Dealer.Kind.BULLION, m).get(0);
        Item item = offer.item().getItem();
        SkillsAPI.lock(player, item, true);
        assertTrue(VaultNetwork.offers(player, Dealer.Kind.BULLION).locked().get(0));
        Dealer.Result refused = Dealer.buy(server, account, player, Dealer.Kind.BULLION, 0, 1, offer.item(), m);
        assertFalse(refused.ok());
        assertEquals(Component.translatable("tycoonvault.dealer.locked", offer.item().getHoverName()), refused.message());
        assertEquals(MoneyAPI.dollars(100_000), MoneyAPI.balance(server, account));
        SkillsAPI.lock(player, item, false);
        assertTrue(Dealer.buy(server, account, player, Dealer.Kind.BULLION, 0, 1, offer.item(), m).ok());
    }
}
