/*
 * Repaints a header label when it gains or loses focus, and on gaining focus stores the label's
 * tag text as the owner's focused id. Both kinds do the same thing. The label must carry a tag, or
 * getTag().toString() throws NullPointerException.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

public final class FocusTagListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView label;
    public final HomeHeader owner;

    public FocusTagListener(TextView label, HomeHeader owner, int kind) {
        this.kind = kind;
        this.label = label;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                HomeHeader t = this.owner;
                label.setBackground(t.focusBackground(hasFocus));
                if (hasFocus) {
                    t.focusedId = label.getTag().toString();
                }
                return;
            default:
                HomeHeader t2 = this.owner;
                label.setBackground(t2.focusBackground(hasFocus));
                if (hasFocus) {
                    t2.focusedId = label.getTag().toString();
                }
                return;
        }
    }
}
