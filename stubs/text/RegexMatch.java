// Stand-in for the bundled Kotlin runtime's regex MatchResult (renamed): the matched text, its
// index range, and the next match in the same input.
package text;

import java.util.regex.Matcher;
import kotlin.ranges.IntRange;


public final class RegexMatch {
    private final Matcher matcher;
    private final CharSequence input;
    private final int start;
    private final int end;
    private final String value;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
        this.start = matcher.start();
        this.end = matcher.end();
        this.value = matcher.group();
    }

    public String group() {
        return value;
    }

    public String value() {
        return value;
    }

    public IntRange range() {
        return new IntRange(start, end - 1);
    }

    public RegexMatch next() {
        int from = end == start ? end + 1 : end;
        return from <= input.length() ? find(matcher, from, input) : null;
    }

    public static RegexMatch find(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new RegexMatch(matcher, input) : null;
    }
}
