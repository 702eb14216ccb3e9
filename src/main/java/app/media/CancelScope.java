package app.media;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function0;

/**
 * Cooperative cancellation for one unit of background work. While a block runs through
 * {@link #runCancellable}, {@link #CURRENT} holds the scope on that thread, so the HTTP helpers can
 * tie the call they make to it ({@link #add}); {@link #cancel} marks the scope and cancels every
 * call still registered. Callers read {@code cancelled} under the scope's monitor.
 */
public final class CancelScope {
    public static final ThreadLocal<CancelScope> CURRENT = new ThreadLocal<>();

    public volatile boolean cancelled;
    private final Set<Runnable> cancellers = new LinkedHashSet<>();

    public Object runCancellable(Function0 block) {
        synchronized (this) {
            if (cancelled) {
                throw new CancellationException("cancelled");
            }
        }
        CancelScope previous = CURRENT.get();
        CURRENT.set(this);
        try {
            return block.invoke();
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    public Object withConnection(Function0 block) {
        return runCancellable(block);
    }

    public Object run(Function0 block) {
        return runCancellable(block);
    }

    /**
     * Registers the action that cancels a call in flight. Returns false, without registering, when
     * the scope is already cancelled: the caller then must not start (or must cancel) its call.
     */
    public synchronized boolean add(Runnable canceller) {
        if (cancelled) {
            return false;
        }
        cancellers.add(canceller);
        return true;
    }

    public synchronized void remove(Runnable canceller) {
        cancellers.remove(canceller);
    }

    public void cancel() {
        List<Runnable> pending;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            pending = new ArrayList<>(cancellers);
            cancellers.clear();
        }
        for (Runnable canceller : pending) {
            canceller.run();
        }
    }
}
