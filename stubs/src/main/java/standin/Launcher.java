// Stand-in host internals: the launcher (server start, gametest switch, client start).
package standin;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The host's part of a start. No arguments: a dedicated server (load the mods, log what they registered, start the
 * server, tick 20 times a second until "stop" is typed or the input ends; "wait N" lets N ticks pass before the next
 * line is read). --gametest: run every gametest, print each result, exit 1 on a failure. --client: the same as the
 * server with the integrated client (its registration events, the local player) ticked after the server.
 * The seed is the system property standin.seed, else random.
 */
public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Launcher");
    private static final String EOF = "\0eof";

    private Launcher() {}

    public static void main(String[] args) throws InterruptedException {
        boolean client = List.of(args).contains("--client");
        MinecraftServer server = start(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        if (List.of(args).contains("--gametest")) {
            boolean ok = GameTests.runAll(server).stream().allMatch(GameTests.Result::passed);
            server.stopServer();
            System.exit(ok ? 0 : 1);
        }
        if (client) Client.start(server, "Player");
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line.trim());
            } catch (IOException e) {
                LOGGER.error("Reading the input failed", e);
            }
            input.add(EOF);
        }, "input");
        reader.setDaemon(true);
        reader.start();
        LOGGER.info("Running; type \"stop\" to stop");
        long next = System.nanoTime();
        int wait = 0;
        while (true) {
            server.tickServer();
            if (client) Client.tick();
            String line = wait > 0 ? null : input.poll();
            wait = Math.max(0, wait - 1);
            if (EOF.equals(line) || "stop".equals(line)) break;
            if (line != null && line.startsWith("wait ")) wait = Integer.parseInt(line.substring(5).trim());
            else if (line != null && !line.isEmpty()) LOGGER.info("Unknown command: {}", line);
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
        LOGGER.info("Stopping after {} ticks", server.getTickCount());
        server.stopServer();
    }

    /** Loads the mods for this side, logs what they registered, and starts a server with an overworld. */
    public static MinecraftServer start(Dist dist) {
        Loader.load(dist);
        report();
        long seed = Long.getLong("standin.seed", new Random().nextLong());
        MinecraftServer server = new MinecraftServer(seed);
        server.start();
        LOGGER.info("Server started (seed {})", seed);
        return server;
    }

    /** Logs, per mod, its registry entries (the ids, or a count for long lists), tabs, capabilities, payloads and configs. */
    private static void report() {
        for (ModContainer mod : ModList.get().getContainers()) {
            String id = mod.getModId();
            if (id.equals("minecraft")) continue;
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                List<String> ids = registry.keySet().stream().filter(k -> k.getNamespace().equals(id)).map(ResourceLocation::getPath).toList();
                if (ids.isEmpty()) continue;
                String what = registry.key().location().getPath();
                if (ids.size() > 30) LOGGER.info("{} {}: {}", id, what, ids.size());
                else LOGGER.info("{} {}: {} {}", id, what, ids.size(), ids);
            }
            for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
                ResourceLocation key = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
                if (key.getNamespace().equals(id)) LOGGER.info("{} creative tab {} \"{}\": {} items", id, key, tab.getDisplayName().getString(), tab.getDisplayItems().size());
            }
            for (var p : Loader.capabilities().getBlockEntityProviders()) {
                ResourceLocation type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(p.type());
                if (type.getNamespace().equals(id)) LOGGER.info("{} capability {} on {}", id, p.capability().name(), type);
            }
            for (PayloadRegistrar r : Loader.payloads().getRegistrars()) {
                for (var reg : r.registrations()) {
                    if (reg.type().id().getNamespace().equals(id)) LOGGER.info("{} payload {} to the {} (version {})", id, reg.type().id(), reg.toServer() ? "server" : "client", r.version());
                }
            }
            for (ModConfig c : mod.getConfigs()) {
                int n = c.spec() instanceof ModConfigSpec s ? s.getValues().size() : 0;
                LOGGER.info("{} config {} {}: {} values", id, c.type(), Loader.run().resolve("config").resolve(c.fileName()).normalize(), n);
            }
        }
    }
}
