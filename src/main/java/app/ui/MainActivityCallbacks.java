/*
 * What the activity hands to its players by kind: the stream store of the feed preview (kind 0,
 * fetchStream through the activity's AppState) and the renderers / media source factory
 * suppliers of the preview player builder (kinds 2 and 3, which the player reads as opaque
 * slots).
 */
package app.ui;

import app.media.StreamInfo;
import com.hongguotv.nativeapp.MainActivity;

public final class MainActivityCallbacks {
    public final MainActivity activity;
    public final int kind;

    public MainActivityCallbacks(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Stream of video vid at about height lines (blocking; called on the io executor). */
    public final StreamInfo fetchStream(String vid, int height) {
        return this.activity.appState.fetchStream(vid, height);
    }
}
