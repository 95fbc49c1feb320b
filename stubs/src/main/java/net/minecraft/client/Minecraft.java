// Stand-in for Minecraft's client Minecraft class (written from the mod's calls; not the real source).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

/** The game client: its font, open screen, level, local player and game mode. */
public class Minecraft {
    private static Minecraft instance;

    public Font font;
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;

    protected Minecraft() {
        instance = this;
    }

    /** The running client, or null when none was started. */
    public static Minecraft getInstance() {
        return instance;
    }
}
