/*
 * Comparator by kind (5: danmaku by time offset), and the artwork debug log.
 */
package app.ui;

import android.util.Log;

import app.media.Danmaku;

import java.util.Comparator;

public final class ComparatorKeyExtractor implements Comparator {
    public final int kind;

    public ComparatorKeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        return Long.compare(((Danmaku) a).offsetMs, ((Danmaku) b).offsetMs);
    }

    public static void log(String message) {
        Log.d("HongguoTV", message);
    }
}
