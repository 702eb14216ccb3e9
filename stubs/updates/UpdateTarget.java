// Stand-in for the bundled RecyclerView copy's adapter helper callback (compile-level: no adapter
// updates are ever dispatched here).
package updates;

public class UpdateTarget {
    public androidx.recyclerview.widget.RecyclerView recyclerView;

    public void record(UpdateOp op) {
    }

    public void addRange(int positionStart, int itemCount) {
    }

    public void moveRange(int from, int to) {
    }

    public void updateRange(int positionStart, int itemCount) {
    }
}
