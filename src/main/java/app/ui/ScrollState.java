/*
 * Saved scroll position of the home shelves: the vertical offset and each row's horizontal offset
 * by row key.
 */
package app.ui;

import java.util.Map;

public final class ScrollState {
    public final int scrollY;
    public final Map rowOffsets;

    public ScrollState(int scrollY, Map rowOffsets) {
        this.scrollY = scrollY;
        this.rowOffsets = rowOffsets;
    }
}
