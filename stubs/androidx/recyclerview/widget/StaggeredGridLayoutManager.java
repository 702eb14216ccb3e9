// Stand-in for the bundled RecyclerView copy's staggered grid layout manager (compile-level).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    /** Checks the spans for gaps; there are no spans here. */
    public void t0() {
    }
}
