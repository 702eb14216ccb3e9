// Stand-in for the bundled player engine's periodic scheduler (compile-level).
package app.playback;

public class Scheduler {
    public void tick() {
    }
}
