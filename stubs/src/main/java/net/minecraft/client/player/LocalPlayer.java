// Stand-in for Minecraft's LocalPlayer (written from the mod's calls; not the real source).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import standin.Connection;

import java.util.ArrayList;
import java.util.List;

/** The player at this client; what it is told goes to its chat. */
public class LocalPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0, profile);
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    @Override
    public boolean isCreative() {
        return false;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        chat.add(message);
    }

    /** Closes the open menu here and tells the server. */
    @Override
    public void closeContainer() {
        if (containerMenu != null) Connection.closeMenu(containerMenu.containerId);
        clientSideCloseContainer();
    }

    /** The menu ends here (the server's closing, or ours): removed, and its screen goes. */
    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
