package app.media;

/** Runs a flush of a {@link PersistQueue}: mode 0 a scheduled one, mode 1 the last one after close. */
public final class FlushTask implements Runnable {
    public final PersistQueue queue;
    public final int mode;

    public FlushTask(PersistQueue queue, int mode) {
        this.queue = queue;
        this.mode = mode;
    }

    @Override
    public void run() {
        queue.flush();
    }
}
