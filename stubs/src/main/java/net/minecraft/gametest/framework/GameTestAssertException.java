// Stand-in for Minecraft's GameTestAssertException (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

/** A failed check in a game test. */
public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) {
        super(message);
    }
}
