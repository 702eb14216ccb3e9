// Stand-in for the bundled RecyclerView copy's adapter update operation: type, start and count.
package updates;

public class UpdateOp {
    public int type;
    public int positionStart;
    public int itemCount;
}
