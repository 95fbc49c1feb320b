// Stand-in for Minecraft's GameTestSequence (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

/** Steps of a game test run one after another, from the tick after it was started. */
public class GameTestSequence {
    private final GameTestInfo info;
    private final List<Step> steps = new ArrayList<>();
    private int next;
    private long idleUntil = -1;
    private String lastError;

    /** A step: a check retried until it passes (wait), an action (run), or a pause of some ticks (idle). */
    private record Step(String kind, Runnable action, int ticks) {
    }

    GameTestSequence(GameTestInfo info) {
        this.info = info;
    }

    /** Retries the check each tick until it stops throwing. */
    public GameTestSequence thenWaitUntil(Runnable check) {
        steps.add(new Step("wait", check, 0));
        return this;
    }

    public GameTestSequence thenExecute(Runnable step) {
        steps.add(new Step("run", step, 0));
        return this;
    }

    public GameTestSequence thenIdle(int ticks) {
        steps.add(new Step("idle", null, ticks));
        return this;
    }

    public void thenSucceed() {
        steps.add(new Step("run", info::succeed, 0));
    }

    /** Runs the steps that are due now; a waiting check that still throws stops here until the next tick. */
    void tick(long now) {
        while (next < steps.size()) {
            Step step = steps.get(next);
            if (step.kind.equals("idle")) {
                if (idleUntil < 0) idleUntil = now + step.ticks;
                if (now < idleUntil) return;
                idleUntil = -1;
            } else if (step.kind.equals("wait")) {
                try {
                    step.action.run();
                    lastError = null;
                } catch (GameTestAssertException e) {
                    lastError = e.getMessage();
                    return;
                }
            } else {
                step.action.run();
            }
            next++;
        }
    }

    String lastError() {
        return lastError;
    }
}
