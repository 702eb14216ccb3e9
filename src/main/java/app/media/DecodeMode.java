package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** How the player decodes video: hardware with software fallback, software, hardware without HEVC, hardware only. */
public enum DecodeMode {
    HARDWARE("硬解优先"),
    SOFTWARE("软解"),
    NO_HEVC("硬解（不用 HEVC）"),
    HARDWARE_ONLY("仅硬解");

    public static final List<DecodeMode> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public final String label;

    DecodeMode(String label) {
        this.label = label;
    }
}
