// Stand-in for the bundled HTTP client's media type, wrapping okhttp3.MediaType.
package http;

import java.util.regex.Pattern;

public final class ContentType {
    /** type/subtype of a media type string. */
    public static final Pattern TYPE_PATTERN = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    final okhttp3.MediaType ok;

    ContentType(okhttp3.MediaType ok) {
        this.ok = ok;
    }

    /** Parses s; IllegalArgumentException if it is not a media type. */
    public static ContentType get(String s) {
        return new ContentType(okhttp3.MediaType.get(s));
    }

    @Override
    public String toString() {
        return ok.toString();
    }
}
