// Stand-in for the bundled RecyclerView copy's item animator type.
package app.recycler;

public class ItemAnimatorBase {
}
