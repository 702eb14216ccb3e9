// Stand-in for the bundled player engine's surface control helper (compile-level).
package C;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public final class b_2 {
    private b_2() {
    }

    public static void u(AttachedSurfaceControl control, Object transaction) {
        control.applyTransactionOnDraw((SurfaceControl.Transaction) transaction);
    }
}
