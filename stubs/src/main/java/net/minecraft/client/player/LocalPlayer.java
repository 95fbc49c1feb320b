// Stand-in for Minecraft's LocalPlayer (written from the mod's calls; not the real source).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The player at this client. */
public abstract class LocalPlayer extends Player {
    protected LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0, profile);
    }
}
