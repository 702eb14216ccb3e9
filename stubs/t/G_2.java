// Stand-in for the bundled player engine's pending handler message.
package t;

import android.os.Message;

public class G_2 {
    public Message a;

    public void b() {
        Message message = a;
        a = null;
        if (message != null) {
            message.sendToTarget();
        }
    }
}
