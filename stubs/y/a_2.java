// Stand-in for the bundled player engine's analytics event time: the realtime and position.
package y;

public class a_2 {
    public final long realtimeMs;
    public final long positionMs;

    public a_2(long realtimeMs, long positionMs) {
        this.realtimeMs = realtimeMs;
        this.positionMs = positionMs;
    }
}
