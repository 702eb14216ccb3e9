// Stand-in for the bundled player engine's loudness codec controller holder (compile-level).
package app.audio;

public class LoudnessHelper {
    public Object updateHandler = new LoudnessUpdateHandler();
}
