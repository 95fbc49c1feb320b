// Stand-in for Minecraft's MultiPlayerGameMode (written from the mod's calls; not the real source).
package net.minecraft.client.multiplayer;

import standin.Connection;

/** The client's actions sent to the server. */
public class MultiPlayerGameMode {
    /** Presses a menu button (AbstractContainerMenu.clickMenuButton on the server). */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Connection.menuButton(containerId, buttonId);
    }
}
