/*
 * Comparator by kind: 3 orders image requests (fewest retries first, then the newest round),
 * 6 orders files newest first.
 */
package app.ui;

import java.io.File;
import java.util.Comparator;

public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (this.kind == 6) {
            return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
        }
        ImageRequest first = (ImageRequest) a;
        ImageRequest second = (ImageRequest) b;
        int order = Integer.compare(first.retryCount, second.retryCount);
        return order != 0 ? order : Long.compare(second.timestamp, first.timestamp);
    }
}
