package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The catalog content types; {@code key} names the per-type home cache ("home-" + key). */
public enum ContentType {
    DRAMA("drama", "短剧"),
    COMIC("comic", "漫剧");

    public static final List<ContentType> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public final String key;
    public final String label;

    ContentType(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
