// Stand-in for FML's ModList (written from the mod's calls; not the real source).
package net.neoforged.fml;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The loaded mods; get() is null until the loader has read the mod files. */
public final class ModList {
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {}

    public static ModList get() {
        return instance;
    }

    /** Made by the loader with every mod id it found. */
    public static ModList of(Collection<String> modIds) {
        instance = new ModList();
        for (String id : modIds) instance.mods.put(id, null);
        return instance;
    }

    public void setContainer(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Collection<ModContainer> getContainers() {
        return Collections.unmodifiableCollection(mods.values());
    }
}
