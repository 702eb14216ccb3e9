// Stand-in for the bundled player engine's clipping settings builder (see q.b0_2).
package common;

public class ClipRangeBuilder extends q.b0_2 {
    public ClipRangeBuilder() {
    }
}
