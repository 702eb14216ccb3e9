// Stand-in for a bag of the bundled Kotlin runtime's helpers under renamed names: E = readBytes,
// P = write text, j = compareValues.
package q1;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public final class l_2 {
    private l_2() {
    }

    public static byte[] E(File file) {
        return kotlin.io.FilesKt.readBytes(file);
    }

    public static void P(OutputStream stream, String text, Charset charset) throws IOException {
        stream.write(text.getBytes(charset));
    }

    public static int j(int first, int second) {
        return Integer.compare(first, second);
    }

    public static int j(long first, long second) {
        return Long.compare(first, second);
    }
}
