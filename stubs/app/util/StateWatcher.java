// Stand-in for the bundled player engine's playback-state watcher (compile-level).
package app.util;

public class StateWatcher {
    public final State state = new State();
    public final Owner owner = new Owner();

    public static final class State {
        public boolean active;
    }

    public static final class Owner {
        public final Target player = new Target();
    }

    public static final class Target {
        public int playbackState;
        public boolean playWhenReady;

        public void setPlaybackState(int state, boolean playWhenReady) {
            this.playbackState = state;
            this.playWhenReady = playWhenReady;
        }
    }
}
