// Stand-in for the Jade API's Accessor (written from the mod's calls; not the real source).
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

/** What the player looks at, with the data the server sent for it. */
public interface Accessor<T> {
    CompoundTag getServerData();
}
