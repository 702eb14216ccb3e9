// Stand-in for the bundled player engine's handler wrapper.
package t;

import android.os.Handler;

public class H_2 {
    public final Handler a;

    public H_2(Handler handler) {
        this.a = handler;
    }

    public static G_2 d() {
        return new G_2();
    }
}
