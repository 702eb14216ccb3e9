// Stand-in for the bundled Kotlin runtime's regex find helper (renamed): the first match of a
// matcher at or after an index, or null.
package regex;

import java.util.regex.Matcher;

import text.RegexMatch;

public final class RegexUtils {
    private RegexUtils() {
    }

    public static RegexMatch find(Matcher matcher, int from, CharSequence input) {
        return RegexMatch.find(matcher, from, input);
    }
}
