// Stand-in for the bundled Kotlin runtime's string extensions (renamed kotlin.text StringsKt); each
// hands on to text.StringUtils where that has the function, otherwise to kotlin.text.StringsKt. The
// trailing int of E0, F0 and t0 is Kotlin's default-argument mask (for E0/F0 see StringUtils.split).
package h1;

import java.util.List;

import kotlin.text.StringsKt;
import text.StringUtils;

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
        return StringUtils.split(text, delimiters, mask);
    }

    public static List F0(CharSequence text, String[] delimiters, int mask) {
        return StringUtils.split(text, delimiters, mask);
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
        return StringUtils.substringBefore(text, delimiter);
    }

    public static String M0(int count, String text) {
        return StringUtils.take(count, text);
    }

    public static CharSequence N0(String text) {
        return StringUtils.trim(text);
    }

    public static String O0(String text, char trailing) {
        return StringsKt.trimEnd(text, new char[]{trailing});
    }

    public static boolean o0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringUtils.contains(text, other, ignoreCase);
    }

    public static int t0(CharSequence text, char c, int startIndex, int mask) {
        return StringsKt.indexOf(text, c, startIndex, false);
    }

    public static boolean w0(CharSequence text) {
        return StringUtils.isBlank(text);
    }
}
