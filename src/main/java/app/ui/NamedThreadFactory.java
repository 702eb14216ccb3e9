/*
 * Supplies threads for the app's executors. The thread name and options are chosen by the
 * threadKind given at construction.
 */
package app.ui;

import java.util.concurrent.ThreadFactory;

// 按编号为各后台线程池创建命名线程。
public final class NamedThreadFactory implements ThreadFactory {
    public final int threadKind;

    public NamedThreadFactory(int threadKind) {
        this.threadKind = threadKind;
    }

    @Override
    public final Thread newThread(Runnable p0) {
        // Kinds 0 and 7 create daemon threads, which never keep the process alive. Kind 5 sets
        // priority 4, one below Thread.NORM_PRIORITY, so artwork threads yield to other work. Any
        // kind outside 0 to 7 falls through to the default name.
        switch (this.threadKind) {
            case 0: {
                Thread t = new Thread(p0, "hongguotv-light");
                t.setDaemon(true);
                return t;
            }
            case 1: return new Thread(p0, "hongguotv-sms-panel");
            case 2: return new Thread(p0, "hongguotv-account");
            case 3: return new Thread(p0, "hongguotv-auth");
            case 4: return new Thread(p0, "hongguotv-fav-push");
            case 5: {
                Thread t = new Thread(p0, "hongguotv-artwork");
                t.setPriority(4);
                return t;
            }
            case 6: return new Thread(p0, "hongguotv-library-load");
            case 7: {
                Thread t = new Thread(p0, "hongguotv-rankshelf");
                t.setDaemon(true);
                return t;
            }
            default: return new Thread(p0, "ExoPlayer:AudioTrackReleaseThread");
        }
    }
}
