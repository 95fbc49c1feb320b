// Stand-in for Minecraft's Language (written from the mod's calls; not the real source).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import standin.Resources;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/** The en_us translations: every assets/<namespace>/lang/en_us.json in the mod roots on the class path. */
public final class Language {
    private static Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) {
        this.table = table;
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language(load());
        return instance;
    }

    private static Map<String, String> load() {
        Map<String, String> table = new HashMap<>();
        for (Path root : Resources.modRoots()) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.toList()) {
                    Path file = ns.resolve("lang/en_us.json");
                    if (!Files.isRegularFile(file)) continue;
                    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                            // When two files share a key the first one read keeps it; the game's
                            // client language lets a later resource pack replace it.
                            table.putIfAbsent(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return table;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return table.containsKey(key);
    }
}
