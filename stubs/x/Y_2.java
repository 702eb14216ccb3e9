// Stand-in for the bundled player engine's playback info: timeline, period id and state.
package x;

public class Y_2 {
    public final q.T_2 a;
    public final E.r_2 b;
    public final int e;

    public Y_2(q.T_2 timeline, E.r_2 periodId, int playbackState) {
        this.a = timeline;
        this.b = periodId;
        this.e = playbackState;
    }
}
