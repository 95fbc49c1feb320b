// Stand-in host internals: tag membership read from the tag files on the class path.
package standin;

import com.google.gson.JsonElement;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A tag's members are the ids listed in every data/<ns>/tags/<registry path>/<path>.json on the class path
 * ("values": ids, "#tag" references or {"id": ..., "required": false}); "replace": true drops earlier files.
 */
public final class Tags {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private Tags() {}

    public static <T> boolean contains(TagKey<T> tag, T value) {
        @SuppressWarnings("unchecked")
        Registry<T> registry = (Registry<T>) BuiltInRegistries.REGISTRY.get(tag.registry().location());
        ResourceLocation id = registry == null ? null : registry.getKey(value);
        return id != null && members(tag).contains(id);
    }

    public static Set<ResourceLocation> members(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new HashSet<>();
        collect(tag.registry().location().getPath(), tag.location(), out, new HashSet<>());
        CACHE.put(tag, out);
        return out;
    }

    private static void collect(String dir, ResourceLocation tag, Set<ResourceLocation> out, Set<ResourceLocation> seen) {
        if (!seen.add(tag)) return;
        Resources.eachJson("data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json", json -> {
            if (json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean()) out.clear();
            for (JsonElement e : json.getAsJsonObject().getAsJsonArray("values")) {
                // The "required" flag is never read here, so every listed id is kept even if
                // nothing is registered under it; Minecraft drops missing optional entries and
                // fails to load a tag whose required entry is missing.
                String id = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (id.startsWith("#")) {
                    collect(dir, ResourceLocation.parse(id.substring(1)), out, seen);
                } else {
                    out.add(ResourceLocation.parse(id));
                }
            }
        });
    }
}
