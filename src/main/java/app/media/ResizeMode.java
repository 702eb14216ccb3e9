package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** How the video frame fits the screen; {@code mode} is the player view's resize mode. */
public enum ResizeMode {
    FIT("适应屏幕", 0),
    FILL("拉伸铺满", 3),
    ZOOM("裁切铺满", 4);

    public static final List<ResizeMode> entries = Collections.unmodifiableList(Arrays.asList(values()));

    public final String label;
    public final int mode;

    ResizeMode(String label, int mode) {
        this.label = label;
        this.mode = mode;
    }
}
