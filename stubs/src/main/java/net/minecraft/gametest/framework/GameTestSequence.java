// Stand-in for Minecraft's GameTestSequence (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

/** Steps of a game test run one after another on later ticks. */
public class GameTestSequence {
    /** Retries the check each tick until it stops throwing. */
    public GameTestSequence thenWaitUntil(Runnable check) {
        throw new UnsupportedOperationException("stand-in");
    }

    public GameTestSequence thenExecute(Runnable step) {
        throw new UnsupportedOperationException("stand-in");
    }

    public GameTestSequence thenIdle(int ticks) {
        throw new UnsupportedOperationException("stand-in");
    }

    public void thenSucceed() {
        throw new UnsupportedOperationException("stand-in");
    }
}
