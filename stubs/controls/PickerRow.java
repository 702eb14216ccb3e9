// Stand-in for the bundled player controls' settings row holder.
package controls;

import android.view.View;

public class PickerRow extends app.recycler.ItemHolder {
    public app.dialog.PickerDialog dialog;
    public lists.RowAdapter adapter;
    public androidx.recyclerview.widget.RecyclerView recycler;

    public PickerRow(View itemView, app.dialog.PickerDialog dialog) {
        super(itemView);
        this.dialog = dialog;
    }
}
