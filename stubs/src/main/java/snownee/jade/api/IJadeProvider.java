// Stand-in for the Jade API's IJadeProvider (written from the mod's calls; not the real source).
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

/** A provider's id, also its config key. */
public interface IJadeProvider {
    ResourceLocation getUid();
}
