// Stand-in for Minecraft's ClientLevel (written from the mod's calls; not the real source).
package net.minecraft.client.multiplayer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** The client's copy of the level. */
public abstract class ClientLevel extends Level {
    protected ClientLevel(RandomSource random) {
        super(true, random);
    }
}
