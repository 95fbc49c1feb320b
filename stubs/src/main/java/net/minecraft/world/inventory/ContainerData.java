// Stand-in for Minecraft's ContainerData (written from the mod's calls; not the real source).
package net.minecraft.world.inventory;

/** Numbered int values a menu syncs to the client. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
