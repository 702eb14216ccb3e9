// Stand-in for the bundled player engine's live playback settings (see q.v_2).
package common;

public class LiveSettings extends q.v_2 {
    public LiveSettings() {
    }
}
