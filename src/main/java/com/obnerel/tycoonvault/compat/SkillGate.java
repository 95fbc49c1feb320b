/*
 * Reports an item as locked only when the tycoonskills mod is loaded, the player is non-null and
 * not in creative, and the bridge says so.
 */
package com.obnerel.tycoonvault.compat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

public final class SkillGate {

  private static Boolean loaded;

  private SkillGate() {
  }

  public static boolean active() {
    if (loaded == null) {
      // Cached after the first call, so a call made while ModList.get() is still null fixes the
      // answer at false.
      loaded = ModList.get() != null && ModList.get().isLoaded("tycoonskills");
    }
    return loaded;
  }

  /** Creative players bypass the gate. */
  public static boolean locked(Player player, Item item) {
    return active() && player != null && !player.isCreative() && TycoonSkillsBridge.locked(player, item);
  }
}
