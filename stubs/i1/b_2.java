// Stand-in for the bundled HTTP client's URL-encoding helpers and its "no cookies" jar.
package i1;

import java.nio.charset.StandardCharsets;

public final class b_2 {
    /** The cookie jar that keeps no cookies. */
    public static final Object b = okhttp3.CookieJar.NO_COOKIES;

    private b_2() {
    }

    /**
     * Percent-encodes (UTF-8) every character of s[pos, limit) that is in encodeSet, '%', a control
     * character or non-ASCII. Bit 0 and bit 1 of defaults stand for pos 0 and limit s.length().
     */
    public static String b(String s, int pos, int limit, String encodeSet, int defaults) {
        if ((defaults & 1) != 0) {
            pos = 0;
        }
        if ((defaults & 2) != 0) {
            limit = s.length();
        }
        StringBuilder out = new StringBuilder();
        int i = pos;
        while (i < limit) {
            int cp = s.codePointAt(i);
            int n = Character.charCount(cp);
            if (cp < 0x20 || cp >= 0x7f || cp == '%' || encodeSet.indexOf(cp) >= 0) {
                for (byte x : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    out.append('%').append(Character.toUpperCase(Character.forDigit((x >> 4) & 15, 16)))
                            .append(Character.toUpperCase(Character.forDigit(x & 15, 16)));
                }
            } else {
                out.appendCodePoint(cp);
            }
            i += n;
        }
        return out.toString();
    }
}
