// Stand-in for Minecraft's client Minecraft class (written from the mod's calls; not the real source).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

/** The game client: its font, open screen, level, local player and game mode; the window is width x height GUI pixels. */
public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final int width;
    public final int height;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    /** The running client, or null when none was made. */
    public static Minecraft getInstance() {
        return instance;
    }

    /** Shows the screen (sized to the window), or none. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }
}
