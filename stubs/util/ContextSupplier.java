// Stand-in for the bundled player engine's media-source-factory supplier (holds the context it was given).
package util;

import android.content.Context;

public class ContextSupplier {
    public final Context context;
    public final int kind;

    public ContextSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
