// Stand-in for the bundled RecyclerView copy's move record of the item animator.
package app.recycler;

public class MoveInfo {
    public ItemHolder holder;
}
