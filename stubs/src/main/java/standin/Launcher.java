// Stand-in host internals: the launcher's entry point (loads the mods and reports what they registered).
package standin;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads the mods for the server side and logs, per registry, how many entries each mod added. */
public final class Launcher {
    private static final Logger LOGGER = LoggerFactory.getLogger("standin.Launcher");

    private Launcher() {}

    public static void main(String[] args) {
        Loader.load(Dist.DEDICATED_SERVER);
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (var mod : ModList.get().getContainers()) {
                long n = registry.keySet().stream().filter(id -> id.getNamespace().equals(mod.getModId())).count();
                if (n > 0) LOGGER.info("{} {}: {}", mod.getModId(), registry.key().location().getPath(), n);
            }
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            ResourceLocation id = BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab);
            LOGGER.info("tab {} ({}): {} items", id, tab.getDisplayName().getString(), tab.getDisplayItems().size());
        }
    }
}
