// Stand-in for the bundled Kotlin runtime's toIntOrNull (renamed), handing on to kotlin.text.
package h1;

public final class o_2 {
    private o_2() {
    }

    public static Integer e0(String text) {
        return kotlin.text.StringsKt.toIntOrNull(text);
    }
}
