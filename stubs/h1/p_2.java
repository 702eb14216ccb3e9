// Stand-in for the bundled Kotlin runtime's JVM string extensions (renamed kotlin.text StringsKt):
// replace and startsWith, handing on to kotlin.text.StringsKt.
package h1;

import kotlin.text.StringsKt;

public final class p_2 {
    private p_2() {
    }

    public static String i0(String text, String oldValue, String newValue, boolean ignoreCase) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }

    public static boolean m0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
