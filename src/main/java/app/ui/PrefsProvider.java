/*
 * Opens one of two SharedPreferences files through the library's context, chosen by index: 0 gives
 * "native-library-v1" and any other value gives "native-home-cache-v1". Both are opened with mode
 * 0, which is Context.MODE_PRIVATE.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class PrefsProvider implements Function0 {
    public final int index;
    public final Library library;

    public PrefsProvider(Library library, int index) {
        this.index = index;
        this.library = library;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return this.library.context.getSharedPreferences("native-library-v1", 0);
            default:
                return this.library.context.getSharedPreferences("native-home-cache-v1", 0);
        }
    }
}
