// Stand-in for the bundled player engine's clipping settings under its readable name (see q.u_2).
package common;

public class ClipRange extends q.u_2 {
    public ClipRange(ClipRangeBuilder builder) {
        super(builder);
    }
}
