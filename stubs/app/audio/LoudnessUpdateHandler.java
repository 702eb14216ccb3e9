// Stand-in for the bundled player engine's loudness update handler (compile-level).
package app.audio;

public class LoudnessUpdateHandler {
}
