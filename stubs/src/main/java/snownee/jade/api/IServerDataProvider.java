// Stand-in for the Jade API's IServerDataProvider (written from the mod's calls; not the real source).
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

/** Writes server-side data for the client's tooltip. */
public interface IServerDataProvider<T extends Accessor<?>> extends IJadeProvider {
    void appendServerData(CompoundTag data, T accessor);
}
