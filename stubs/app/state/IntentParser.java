// Stand-in for the bundled player engine's audio-capabilities parser (compile-level): keeps the broadcast's extras.
package app.state;

import android.content.Context;
import android.content.Intent;
import java.util.List;

public final class IntentParser {
    private IntentParser() {
    }

    public static Object parse(Context context, Intent intent, Object config, Object defaults, List current) {
        return intent.getExtras();
    }
}
