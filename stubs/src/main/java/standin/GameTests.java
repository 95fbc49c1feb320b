// Stand-in host internals: the game test runner (finds @GameTestHolder classes and runs their @GameTest methods).
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Runs every @GameTest of the @GameTestHolder classes in the mod roots, all at once, each on its own empty area
 * (a 32-block cell of a grid at y 100, its chunk forced), ticking the server until each has passed, failed or
 * timed out.
 */
public final class GameTests {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.GameTests");

    /** A finished test: its name (Class.method), and null or why it failed. */
    public record Result(String name, String error) {
        public boolean passed() {
            return error == null;
        }
    }

    private GameTests() {}

    /** Runs them on the started server's overworld and returns the results in name order. */
    public static List<Result> runAll(MinecraftServer server) {
        ServerLevel level = server.overworld();
        List<GameTestInfo> tests = new ArrayList<>();
        for (Method m : methods()) {
            int i = tests.size();
            BlockPos origin = new BlockPos(i % 8 * 32, 100, i / 8 * 32);
            level.setChunkForced(origin.getX() >> 4, origin.getZ() >> 4, true);
            tests.add(new GameTestInfo(m.getDeclaringClass().getSimpleName() + "." + m.getName(), m, level, origin));
        }
        for (GameTestInfo t : tests) t.start();
        while (tests.stream().anyMatch(t -> !t.isDone())) {
            server.tickServer();
            for (GameTestInfo t : tests) t.tick();
        }
        List<Result> results = new ArrayList<>();
        for (GameTestInfo t : tests) {
            level.setChunkForced(t.getOrigin().getX() >> 4, t.getOrigin().getZ() >> 4, false);
            results.add(new Result(t.getTestName(), t.getError()));
            if (t.getError() == null) LOGGER.info("{} passed", t.getTestName());
            else LOGGER.error("{} failed: {}", t.getTestName(), t.getError());
        }
        LOGGER.info("{} of {} game tests passed", results.stream().filter(Result::passed).count(), results.size());
        return results;
    }

    /** The static @GameTest methods of the classes whose class file names @GameTestHolder, by class and name. */
    private static List<Method> methods() {
        List<Method> found = new ArrayList<>();
        for (Path root : Resources.modRoots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1)
                            .contains("Lnet/neoforged/neoforge/gametest/GameTestHolder;")) continue;
                    String rel = root.relativize(file).toString().replace('\\', '/');
                    Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, GameTests.class.getClassLoader());
                    for (Method m : c.getDeclaredMethods()) {
                        if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers())) found.add(m);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        found.sort(Comparator.comparing((Method m) -> m.getDeclaringClass().getName()).thenComparing(Method::getName));
        return found;
    }
}
