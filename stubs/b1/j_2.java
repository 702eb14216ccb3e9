// Stand-in for the bundled Kotlin runtime's Regex under its renamed name: a compiled pattern whose
// a(input) finds the first match (a text.RegexMatch) or returns null.
package b1;

import java.util.regex.Pattern;

import text.RegexMatch;

public final class j_2 {
    public final Pattern pattern;

    public j_2(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public RegexMatch a(CharSequence input) {
        return RegexMatch.find(pattern.matcher(input), 0, input);
    }
}
