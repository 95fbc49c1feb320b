// Stand-in host internals: finding the mod roots and resources on the class path.
package standin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Class-path roots (directories or jars) that carry META-INF/neoforge.mods.toml, and resources by name. */
public final class Resources {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static List<Path> roots;

    private Resources() {}

    public static synchronized List<Path> modRoots() {
        if (roots == null) {
            List<Path> found = new ArrayList<>();
            for (URL url : all(MODS_TOML)) {
                Path toml = path(url);
                found.add(toml.getParent().getParent());
            }
            roots = Collections.unmodifiableList(found);
        }
        return roots;
    }

    /** Every resource with this name, in class-path order. */
    public static List<URL> all(String name) {
        try {
            return Collections.list(Resources.class.getClassLoader().getResources(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads each JSON resource with this name, in class-path order. */
    public static void eachJson(String name, Consumer<JsonElement> action) {
        for (URL url : all(name)) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                action.accept(JsonParser.parseReader(r));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** A resource URL as a path, opening the jar's file system if needed. */
    static Path path(URL url) {
        try {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    FileSystems.newFileSystem(uri, Map.of());
                }
            }
            return Path.of(uri);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
