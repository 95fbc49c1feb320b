package com.obnerel.tycoonvault;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;
import standin.GameTests;
import standin.Loader;

/** The mod's own GameTests, run through the stand-in's runner on one server; each is reported under its name. */
class GameTestsTest {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        Loader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(20080101L);
        server.start();
        return GameTests.runAll(server).stream()
                .map(r -> DynamicTest.dynamicTest(r.name(), () -> assertTrue(r.passed(), r.name() + ": " + r.error())));
    }
}
