// Stand-in for FML's ModContainer (written from the mod's calls; not the real source).
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One loaded mod: its id, its event bus, configs and extension points. */
public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        // The config is only kept in a list; no file is read or written here, unlike NeoForge,
        // which tracks and loads it.
        configs.add(new ModConfig(type, spec, this, modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml"));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensionPoints.put(type, extension);
    }

    public <T> T getExtensionPoint(Class<T> type) {
        return type.cast(extensionPoints.get(type));
    }
}
