// Stand-in for the bundled RecyclerView copy's adapter type (compile-level).
package lists;

public class RowAdapter {
}
