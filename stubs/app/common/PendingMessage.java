// Stand-in for the bundled player engine's pooled handler message (compile-level).
package app.common;

import android.os.Message;

public class PendingMessage {
    public Message message;

    public void recycle() {
        message = null;
    }
}
