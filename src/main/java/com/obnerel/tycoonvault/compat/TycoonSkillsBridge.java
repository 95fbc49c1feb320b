/*
 * Passes the item lock check straight to SkillsAPI; SkillGate calls it only after active()
 * confirms tycoonskills is loaded.
 */
package com.obnerel.tycoonvault.compat;

import com.obnerel.tycoonskills.api.SkillsAPI;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

final class TycoonSkillsBridge {

  private TycoonSkillsBridge() {
  }

  static boolean locked(Player player, Item item) {
    return SkillsAPI.locked(player, item);
  }
}
