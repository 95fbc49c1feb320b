// Stand-in for the Tycoon Skills mod's SkillsAPI (written from the mod's calls; not the real source).
package com.obnerel.tycoonskills.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Which items each player has not unlocked yet (none, until locked). */
public final class SkillsAPI {
    private static final Map<UUID, Set<Item>> LOCKED = new ConcurrentHashMap<>();

    private SkillsAPI() {}

    public static boolean locked(Player player, Item item) {
        return LOCKED.getOrDefault(player.getUUID(), Set.of()).contains(item);
    }

    /** Locks the item for the player, or unlocks it again. */
    public static void lock(Player player, Item item, boolean locked) {
        Set<Item> items = LOCKED.computeIfAbsent(player.getUUID(), id -> ConcurrentHashMap.newKeySet());
        if (locked) items.add(item);
        else items.remove(item);
    }
}
