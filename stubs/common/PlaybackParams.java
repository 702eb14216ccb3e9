// Stand-in for the bundled player engine's playback parameters under its readable name (see q.I_2).
package common;

public class PlaybackParams extends q.I_2 {
    public static final PlaybackParams DEFAULT = new PlaybackParams(1f, 1f);

    public final float speed;
    public final float pitch;

    public PlaybackParams(float speed, float pitch) {
        super(speed, pitch);
        this.speed = speed;
        this.pitch = pitch;
    }
}
