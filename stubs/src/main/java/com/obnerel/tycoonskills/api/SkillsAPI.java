// Stand-in for the Tycoon Skills mod's SkillsAPI (written from the mod's calls; not the real source).
package com.obnerel.tycoonskills.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/** Which items each player has not unlocked yet. */
public final class SkillsAPI {
    private SkillsAPI() {}

    public static boolean locked(Player player, Item item) {
        throw new UnsupportedOperationException("stand-in");
    }
}
