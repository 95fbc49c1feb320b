/*
 * Starts a dedicated server once for the class through Launcher, in a temporary run folder that
 * already holds a common config, and checks what the mod registers and how that config was read.
 * The run and seed system properties have to be set before Launcher.start reads them. Seed 42 is
 * what the market salt is checked against, and the file's auction weight of 0 is what keeps the
 * auction sources out.
 */
package com.obnerel.tycoonvault;

import com.obnerel.tcgpacks.auction.AuctionAPI;
import com.obnerel.tycoonvault.compat.AuctionBridge;
import com.obnerel.tycoonvault.data.VaultData;
import com.obnerel.tycoonvault.value.Market;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;
import standin.Loader;

import static org.junit.jupiter.api.Assertions.*;

/** Issue 2: the server start, as the host does it, with a config file the run folder already holds. */
class StartTest {
    /**
     * JUnit creates this folder before start runs and shares it across the class's tests.
     */
    @TempDir
    static Path run;
    static MinecraftServer server;

    @BeforeAll
    static void start() throws Exception {
        // The config file is written before the server starts, so the start reads its auction
        // weight of 0.
        Files.createDirectories(run.resolve("config"));
        Files.writeString(run.resolve("config/tycoonvault-common.toml"), """
                [auction]
                weight = 0
                """);
        System.setProperty("standin.run", run.toString());
        System.setProperty("standin.seed", "42");
        server = Launcher.start(Dist.DEDICATED_SERVER);
    }

    /**
     * Keeps only the paths of keys in the mod's namespace, so the other loaded mods' entries are
     * not counted.
     */
    static List<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(k -> k.getNamespace().equals(TycoonVault.MODID)).map(ResourceLocation::getPath).toList();
    }

    @Test
    void serverStartLoadsTheModAndItsRegistrations() {
        // The mod is checked together with the five other mods loaded with it.
        for (String mod : List.of(TycoonVault.MODID, "money", "tycooncalendar", "tcgpacks", "tycoonretail", "tycoonskills"))
            assertTrue(ModList.get().isLoaded(mod), mod);
        assertEquals(20, ids(BuiltInRegistries.BLOCK).size());
        assertEquals(12, ids(BuiltInRegistries.BLOCK_ENTITY_TYPE).size());
        assertEquals(7, ids(BuiltInRegistries.DATA_COMPONENT_TYPE).size());
        assertEquals(List.of("dealer", "furniture", "refinery"), ids(BuiltInRegistries.MENU).stream().sorted().toList());
        List<String> items = ids(BuiltInRegistries.ITEM);
        VaultData data = VaultData.get();
        assertTrue(items.containsAll(data.goldProducts.keySet()));
        assertTrue(items.containsAll(data.watches.keySet().stream().map(w -> "watch_" + w).toList()));
        // the tab: the 25 fixed entries, then every gold item and every watch
        assertEquals(25 + data.goldProducts.size() + data.watches.size(), TycoonVault.MAIN_TAB.get().getDisplayItems().size());
        // Ten of the twelve block entity types have capability providers.
        assertEquals(10, Loader.capabilities().getBlockEntityProviders().stream()
                .filter(p -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(p.type()).getNamespace().equals(TycoonVault.MODID)).count());
        // Each payload is named by its path and direction, so the set shows two server-bound and
        // three client-bound types.
        Set<String> payloads = Loader.payloads().getRegistrars().stream().flatMap(r -> r.registrations().stream())
                .map(r -> r.type().id().getPath() + (r.toServer() ? ">server" : ">client")).collect(Collectors.toSet());
        assertEquals(Set.of("buy>server", "sell>server", "params>client", "offers>client", "result>client"), payloads);
        // ServerStartedEvent salted the market from the seed; then the server ticks with the mod's tick listener
        assertEquals(Market.saltOf(42), Market.serverSalt());
    }

    @Test
    void anAuctionWeightOfZeroInTheConfigFileKeepsTheSourcesOut() {
        // The file's value reaches the config, and with zero no auction bridge is registered, so
        // the watches source is absent.
        assertEquals(0, Config.AUCTION_WEIGHT.get());
        assertFalse(AuctionBridge.registered());
        assertNull(AuctionAPI.source(AuctionBridge.WATCHES));
    }
}
