/*
 * Restyles a button or text view as it gains or loses focus, and kind chooses between two styles.
 * Both styles use PanelTheme rounded drawables with a corner value of 8.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public final class FocusStyleListener implements View.OnFocusChangeListener {

    public final int kind;

    public final TextView target;

    public final Object owner;

    public FocusStyleListener(TextView textView, Object obj, int i) {
        this.kind = i;
        this.target = textView;
        this.owner = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                Button button = (Button) this.target;
                CloudSyncManager manager = (CloudSyncManager) this.owner;
                int i2 = PanelTheme.colorBgDeep;
                // Kind 0 swaps the button fill between accent and alternate surface and keeps the
                // border colour. It also switches the text between two fixed colours.
                button.setBackground(PanelTheme.roundedDrawable(manager.activity, z ? PanelTheme.colorAccent : PanelTheme.colorSurfaceAlt, PanelTheme.colorBorder, 8));
                button.setTextColor(z ? -16777216 : -1);
                return;
            default:
                AppDialogs tools = (AppDialogs) this.owner;
                TextView textView = this.target;
                int i4 = PanelTheme.colorBgDeep;
                // The owner's context is cast to Activity, so it must be one. Unfocused views get
                // a border colour of 0.
                textView.setBackground(PanelTheme.roundedDrawable((Activity) tools.context, z ? PanelTheme.colorSurfaceAlt : PanelTheme.colorSurface, z ? PanelTheme.colorAccent : 0, 8));
                return;
        }
    }
}
