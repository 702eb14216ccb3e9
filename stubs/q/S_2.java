// Stand-in for the bundled player engine's timeline window: its media item and duration (µs).
package q;

public class S_2 {
    public z_2 c;
    public long l = -9223372036854775807L;

    public S_2() {
    }
}
