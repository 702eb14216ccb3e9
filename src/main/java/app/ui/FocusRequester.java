/*
 * Deferred action that moves focus to a TextView only if it is still attached to a window, so a
 * view removed before the call is left alone. Both kind values do the same thing and return Unit.
 */
package app.ui;

import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FocusRequester implements Function0 {
    public final int kind;
    public final TextView view;

    public FocusRequester(TextView textView, int i) {
        this.kind = i;
        this.view = textView;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                TextView textView = this.view;
                int i = MainActivity.DEFAULT_SPEED_MAX;
                // Calling requestFocus on a detached view is skipped rather than attempted, and no
                // result is reported either way.
                if (textView.isAttachedToWindow()) {
                    textView.requestFocus();
                }
                break;
            default:
                TextView textView2 = this.view;
                int i2 = MainActivity.DEFAULT_SPEED_MAX;
                if (textView2.isAttachedToWindow()) {
                    textView2.requestFocus();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
