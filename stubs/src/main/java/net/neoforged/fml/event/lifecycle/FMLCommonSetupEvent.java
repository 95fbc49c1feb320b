// Stand-in for FML's FMLCommonSetupEvent (written from the mod's calls; not the real source).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** Setup after registration; enqueued work runs on the main thread afterwards, in order. */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            task.run();
            done.complete(null);
        });
        return done;
    }

    /** Runs what was enqueued (the loader calls this after posting the event). */
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        work.clear();
    }
}
