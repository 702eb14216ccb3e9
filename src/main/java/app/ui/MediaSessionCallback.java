/*
 * Bridges the system media session's transport commands to five injected handlers. Play, pause and
 * stop call perform. Seek forwards the position boxed as a Long. Next and previous share
 * skipAction, with +1 and -1, so a single handler covers both directions.
 */
package app.ui;

import android.media.session.MediaSession;

public final class MediaSessionCallback extends MediaSession.Callback {

    public MediaSessionCallback(ActivityAction playAction, ActivityAction pauseAction, MainActivityHandler seekAction, MainActivityHandler skipAction, ActivityAction stopAction) {
        super();
        this.playAction = playAction;
        this.pauseAction = pauseAction;
        this.seekAction = seekAction;
        this.skipAction = skipAction;
        this.stopAction = stopAction;
    }

    public final ActivityAction playAction;
    public final ActivityAction pauseAction;
    public final MainActivityHandler seekAction;
    public final MainActivityHandler skipAction;
    public final ActivityAction stopAction;
    @Override
    public void onPlay() {
        playAction.invoke();
    }

    @Override
    public void onPause() {
        pauseAction.invoke();
    }

    @Override
    public void onSeekTo(long pos) {
        // pos is the target position from the session. It is boxed to Long because handle takes an
        // object.
        seekAction.invoke((Long) pos);
    }
    @Override
    public void onSkipToNext() {
        // A step of +1 means the next item and -1 the previous one. skipAction must read the sign
        // to choose direction.
        skipAction.invoke((Integer) 1);
    }

    @Override
    public void onSkipToPrevious() {
        skipAction.invoke((Integer) (-1));
    }

    @Override
    public void onStop() {
        stopAction.invoke();
    }
}
