/*
 * Creates unstarted threads that all carry the single threadName fixed at construction, so every
 * thread from one factory shows the same name; the runnable is passed in unchanged.
 */
package app.media;

import java.util.concurrent.ThreadFactory;

// 以给定名字创建线程；两种 kind 都创建普通线程。
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final String threadName;

    public NamedThreadFactory(int kind, String threadName) {
        this.kind = kind;
        this.threadName = threadName;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:
                return new Thread(runnable, threadName);
            default:
                return new Thread(runnable, threadName);
        }
    }
}
