package app.media;

import java.util.ArrayDeque;

/** Runnables waiting to run; {@link #process()} runs the ones queued when it starts, in order. */
public final class TaskQueue {
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public synchronized void add(Runnable task) {
        pending.add(task);
    }

    public void process() {
        int count;
        synchronized (this) {
            count = pending.size();
        }
        for (int i = 0; i < count; i++) {
            Runnable task;
            synchronized (this) {
                task = pending.poll();
            }
            if (task == null) {
                return;
            }
            task.run();
        }
    }
}
