/*
 * Moves focus to the given view when invoked, but only if the view is still attached to a window,
 * so a callback that fires after the view was removed does nothing. Both kinds act alike and
 * return the unit value.
 */
package app.ui;

import android.view.View;

import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RequestFocusCallback implements Function0 {
    public final int kind;
    public final View view;

    public RequestFocusCallback(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        View view = this.view;
        switch (i) {
            case 0:
                int marker = MainActivity.initMarker;
                if (view.isAttachedToWindow()) {
                    view.requestFocus();
                }
                return unit;
            default:
                int defaultMarker = MainActivity.initMarker;
                if (view.isAttachedToWindow()) {
                    view.requestFocus();
                }
                return unit;
        }
    }
}
