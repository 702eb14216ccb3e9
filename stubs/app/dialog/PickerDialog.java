// Stand-in for the bundled player controls' settings popup (compile-level: the app shows no player
// controller, so nothing opens it).
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class PickerDialog extends View {
    public boolean visible;
    public common.PlayerHandle player;
    public controls.PickerOptions options = new controls.PickerOptions();
    public PopupWindow popup;
    public View anchor;
    public controls.PickerState state;
    public controls.DialogHolder holder;

    public PickerDialog(Context context) {
        super(context);
        popup = new PopupWindow(context);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void show(controls.PickerState state, View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void show(controls.DialogHolder holder, View anchor) {
        popup.showAsDropDown(anchor);
    }

    public void refresh() {
        invalidate();
    }
}
