// Stand-in for the bundled Kotlin runtime's string extensions (renamed kotlin.text StringsKt); each
// hands on to kotlin.text.StringsKt. The trailing int of E0, F0 and t0 is Kotlin's default-argument
// mask: for E0/F0, 6 leaves every default (no limit); otherwise the call passed a limit of 2.
package h1;

import java.util.List;

import kotlin.text.StringsKt;

public final class h_2 {
    private h_2() {
    }

    public static String A0(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    public static String z0(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static List E0(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : 2);
    }

    public static List F0(CharSequence text, String[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : 2);
    }

    public static String H0(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String I0(String text) {
        return StringsKt.substringAfterLast(text, ':', text);
    }

    public static String L0(String text) {
        return StringsKt.substringBeforeLast(text, ':', text);
    }

    public static String J0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String K0(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String M0(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static CharSequence N0(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    public static String O0(String text, char trailing) {
        return StringsKt.trimEnd(text, new char[]{trailing});
    }

    public static boolean o0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static int t0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, startIndex, false);
    }

    public static boolean w0(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
