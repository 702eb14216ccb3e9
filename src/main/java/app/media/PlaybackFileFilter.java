package app.media;

import java.io.File;
import java.io.FileFilter;

/**
 * File filters of the playback diagnostics; kind 1 accepts the daily log files, named
 * {@code LOG_PREFIX + yyyy-MM-dd + LOG_SUFFIX}.
 */
public final class PlaybackFileFilter implements FileFilter {
    public static final String LOG_PREFIX = "playback-";
    public static final String LOG_SUFFIX = ".log";

    public final int kind;

    public PlaybackFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        if (kind == 1) {
            String name = file.getName();
            return file.isFile() && name.startsWith(LOG_PREFIX) && name.endsWith(LOG_SUFFIX);
        }
        return file.isFile();
    }
}
