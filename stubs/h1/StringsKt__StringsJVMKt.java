// Stand-in for the bundled Kotlin runtime's StringsJVM facade part (renamed package).
package h1;

public final class StringsKt__StringsJVMKt {
    private StringsKt__StringsJVMKt() {
    }

    public static boolean isBlank(CharSequence text) {
        return kotlin.text.StringsKt.isBlank(text);
    }
}
