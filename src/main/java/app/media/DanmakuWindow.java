/*
 * One page of danmaku comments for a video: the comments, the cursor and flag for the next page,
 * and the video time (ms, -1 when not given) from which the next window should be asked.
 */
package app.media;

import java.util.ArrayList;

public final class DanmakuWindow {
    public final ArrayList<DanmakuItem> items;
    public final String nextCursor;
    public final boolean hasMore;
    public final long nextQueryTime;

    public DanmakuWindow(ArrayList<DanmakuItem> items, String nextCursor, boolean hasMore, long nextQueryTime) {
        this.items = items;
        this.nextCursor = nextCursor;
        this.hasMore = hasMore;
        this.nextQueryTime = nextQueryTime;
    }
}
