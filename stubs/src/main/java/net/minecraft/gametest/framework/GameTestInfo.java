// Stand-in for Minecraft's GameTestInfo (written from the mod's calls; not the real source).
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One running game test: its area, its ticks since the start, what it scheduled, and how it ended. */
public class GameTestInfo {
    private final String name;
    private final Method method;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final TreeMap<Long, List<Runnable>> scheduled = new TreeMap<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private long tick;
    private boolean done;
    private String error;

    public GameTestInfo(String name, Method method, ServerLevel level, BlockPos origin) {
        this.name = name;
        this.method = method;
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = method.getAnnotation(GameTest.class).timeoutTicks();
    }

    public String getTestName() {
        return name;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public boolean isDone() {
        return done;
    }

    /** Null when it passed, else why it failed. */
    public String getError() {
        return error;
    }

    public long getTick() {
        return tick;
    }

    /** Calls the test method with a helper for this area. */
    public void start() {
        try {
            // The method is invoked with no receiver, so only a static test method can run here.
            // Minecraft's game test registry creates an instance of the declaring class and
            // invokes the method on it.
            method.invoke(null, new GameTestHelper(this));
        } catch (InvocationTargetException e) {
            fail(e.getCause());
        } catch (ReflectiveOperationException e) {
            fail(e);
        }
    }

    /** One server tick later: due actions, then the sequences, then the timeout. */
    public void tick() {
        if (done) return;
        tick++;
        try {
            while (!done && !scheduled.isEmpty() && scheduled.firstKey() <= tick) {
                for (Runnable r : scheduled.pollFirstEntry().getValue()) if (!done) r.run();
            }
            for (GameTestSequence s : new ArrayList<>(sequences)) if (!done) s.tick(tick);
        } catch (Throwable t) {
            fail(t);
        }
        if (!done && tick >= timeoutTicks) {
            String waiting = sequences.stream().map(GameTestSequence::lastError).filter(m -> m != null).findFirst().orElse(null);
            fail("Didn't succeed or fail within " + timeoutTicks + " ticks" + (waiting != null ? ": " + waiting : ""));
        }
    }

    void runAtTick(long at, Runnable action) {
        scheduled.computeIfAbsent(at, k -> new ArrayList<>()).add(action);
    }

    void addSequence(GameTestSequence sequence) {
        sequences.add(sequence);
    }

    void succeed() {
        done = true;
    }

    private void fail(Throwable t) {
        fail(t instanceof GameTestAssertException ? t.getMessage() : t.toString());
        if (!(t instanceof GameTestAssertException)) org.slf4j.LoggerFactory.getLogger("standin.GameTests").error("{} threw", name, t);
    }

    private void fail(String message) {
        if (done) return;
        done = true;
        error = message == null ? "failed" : message;
    }
}
