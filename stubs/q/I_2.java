// Stand-in for the bundled player engine's playback parameters: speed and pitch.
package q;

public class I_2 {
    public final float a;
    public final float b;

    public I_2(float speed, float pitch) {
        this.a = speed;
        this.b = pitch;
    }
}
