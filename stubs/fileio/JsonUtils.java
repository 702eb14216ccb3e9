// Stand-in for the bundled Kotlin runtime's File.readLines (renamed): the file's UTF-8 lines.
package fileio;

import java.io.File;
import java.util.List;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static List readLines(File file) {
        return kotlin.io.FilesKt.readLines(file, kotlin.text.Charsets.UTF_8);
    }
}
