// Stand-in for the bundled player UI's surface sync helper (compile-level).
package v0;

import android.window.SurfaceSyncGroup;

public final class y_2 {
    private y_2() {
    }

    public static SurfaceSyncGroup c() {
        return new SurfaceSyncGroup("exo-sync-b-334901521");
    }
}
