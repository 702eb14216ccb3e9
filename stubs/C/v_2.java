// Stand-in for the bundled player engine's surface transaction factory (compile-level).
package C;

import android.view.SurfaceControl;

public final class v_2 {
    private v_2() {
    }

    public static Object e() {
        return new SurfaceControl.Transaction();
    }
}
