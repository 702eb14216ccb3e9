// Stand-in for the bundled Kotlin runtime's Charsets (renamed): a = UTF-8, b = ISO-8859-1.
package h1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class a_2 {
    public static final Charset a = StandardCharsets.UTF_8;
    public static final Charset b = StandardCharsets.ISO_8859_1;

    private a_2() {
    }
}
