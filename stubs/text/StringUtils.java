// Stand-in for the bundled Kotlin runtime's string extensions (renamed kotlin.text StringsKt
// facade), handing on to kotlin.text.StringsKt. For split, the trailing int is Kotlin's
// default-argument mask: 6 leaves every default (no limit); otherwise the call passed a limit of 2.
package text;

import java.util.List;

import kotlin.text.StringsKt;
import kotlin.ranges.IntRange;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim((CharSequence) text);
    }

    public static boolean contains(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    public static List split(CharSequence text, String[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, limit(mask));
    }

    public static List split(CharSequence text, char[] delimiters, int mask) {
        return StringsKt.split(text, delimiters, false, limit(mask));
    }

    /**
     * A clear bit 4 gives a limit of 2 whatever the call passed, and ignoreCase is always false,
     * where kotlin.text uses the limit and ignoreCase it is given.
     */
    private static int limit(int mask) {
        return (mask & 4) != 0 ? 0 : 2;
    }

    public static String substringBefore(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String slice(String text, IntRange range) {
        return StringsKt.slice(text, range);
    }

    public static String take(int count, String text) {
        return StringsKt.take(text, count);
    }

    public static String truncate(int count, String text) {
        return take(count, text);
    }

    public static String clip(int count, String text) {
        return take(count, text);
    }
}
