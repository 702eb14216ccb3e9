// Stand-in for the bundled player engine's audio attributes under its readable name (see q.d_2).
package common;

public class AudioSettings extends q.d_2 {
    public AudioSettings(int usage) {
        super(usage);
    }
}
