// Stand-in for the bundled player engine's decoder reuse evaluation.
package app.player;

public class ReuseResult {
    public final int result;

    public ReuseResult(int result) {
        this.result = result;
    }
}
