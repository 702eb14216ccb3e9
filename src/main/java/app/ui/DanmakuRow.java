/*
 * One laid-out danmaku line: its text segments (emoji frames or text runs), total width in pixels,
 * start time on the video clock and the lane it runs in.
 */
package app.ui;

import java.util.ArrayList;

public final class DanmakuRow {
    public final ArrayList<CachedFrame> segments;
    public final float width;
    public final long startMs;
    public final int lane;

    public DanmakuRow(ArrayList<CachedFrame> segments, float width, long startMs, int lane) {
        this.segments = segments;
        this.width = width;
        this.startMs = startMs;
        this.lane = lane;
    }
}
