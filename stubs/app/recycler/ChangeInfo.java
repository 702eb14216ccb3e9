// Stand-in for the bundled RecyclerView copy's change record of the item animator.
package app.recycler;

public class ChangeInfo {
    public ItemHolder oldHolder;
}
