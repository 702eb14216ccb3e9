/*
 * Deferred task that restores playback and focus on the player screen when it runs. It acts only
 * if the state is still valid, the activity is resumed, the player screen is shown, and the
 * activity's playerIndex still matches the one captured when the task was created.
 */
package app.ui;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import player.PlayerControl;
import com.hongguotv.nativeapp.MainActivity;

public final class PlaybackFocusTask implements Function0 {
    public final MainActivity activity;
    public final Ref.BooleanRef state;
    public final int playerIndex;
    public final View view;
    public final boolean fullscreen;

    public PlaybackFocusTask(MainActivity mainActivity, Ref.BooleanRef booleanRef, int i, View view, boolean z) {
        this.activity = mainActivity;
        this.state = booleanRef;
        this.playerIndex = i;
        this.view = view;
        this.fullscreen = z;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        // Cleared unconditionally, so the activity drops this task even when the checks below
        // fail.
        activity.focusTask = null;
        if (state.element && activity.resumed && activity.playerIndex == playerIndex && Intrinsics.areEqual(activity.currentScreen, "player")) {
            // Playback restarts only when resumeOnFocus is set, the user has not paused, and
            // nothing is buffering, so a user pause is never overridden.
            if (activity.resumeOnFocus && !activity.userPaused && !activity.buffering) {
                PlayerControl player = activity.player;
                if (player != null) {
                    player.prepare();
                    player.setPlayWhenReady(1, true);
                }
            }
            View view = this.view;
            // requestFocus is skipped for a view that has been detached.
            if (view.isAttachedToWindow()) {
                view.requestFocus();
            }
            if (fullscreen) {
                activity.enterFullscreen();
            } else {
                activity.exitFullscreen();
            }
        }
        return Unit.INSTANCE;
    }
}
