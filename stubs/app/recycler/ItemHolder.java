// Stand-in for the bundled RecyclerView copy's view holder.
package app.recycler;

import android.view.View;

public class ItemHolder {
    public final View itemView;
    public int position = -1;

    public ItemHolder(View itemView) {
        this.itemView = itemView;
    }
}
