// Stand-in for the bundled player engine's handler wrapper (compile-level).
package app.common;

import android.os.Handler;
import android.os.Message;

public class MessageHandler {
    public final Handler handler;

    public MessageHandler(Handler handler) {
        this.handler = handler;
    }

    public Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    /**
     * A new PendingMessage per call; ExoPlayer's SystemHandlerWrapper reuses pooled ones.
     */
    public PendingMessage obtainMessageWithArgs(int what, int arg1, int arg2) {
        PendingMessage pending = new PendingMessage();
        pending.message = handler.obtainMessage(what, arg1, arg2);
        return pending;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
