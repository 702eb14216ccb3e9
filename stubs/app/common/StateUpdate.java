// Stand-in for the bundled player engine's background state update (compile-level).
package app.common;

public class StateUpdate implements Runnable {
    public final app.state.VideoEpisode state;
    public final Integer value;
    public final int kind;

    public StateUpdate(app.state.VideoEpisode state, Integer value, int kind) {
        this.state = state;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        state.backgroundValue = value;
    }
}
