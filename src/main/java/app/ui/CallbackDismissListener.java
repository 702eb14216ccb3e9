/*
 * Each kind needs its own target type: a PlayerMenu with a callback for kind 0, a View for kind 1,
 * and a Function0 or null otherwise. A mismatch fails with a ClassCastException only when the
 * dialog is dismissed.
 */
package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.hongguotv.nativeapp.MainActivity;
import kotlin.jvm.functions.Function0;


/**
 * DialogInterface.OnDismissListener 实现，按 kind 分发：
 * <ul>
 *   <li>kind 0：调用 PlayerMenu 的关闭回调。</li>
 *   <li>kind 1：若 view 仍挂在窗口上则 requestFocus。</li>
 *   <li>其他：回调非空时调用。</li>
 * </ul>
 */
public final class CallbackDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final Object target;

    public CallbackDismissListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((Function0) ((PlayerMenu) target).callback).invoke();
                break;
            case 1:
                View v = (View) target;
                int i = MainActivity.DEFAULT_SPEED_MAX;
                // The view is focused only while it is still attached. A view removed together
                // with the dialog's host is left alone.
                if (v.isAttachedToWindow()) {
                    v.requestFocus();
                }
                break;
            default:
                Function0 cb = (Function0) target;
                // Only the default kind accepts a null target; the other two kinds dereference it.
                if (cb != null) cb.invoke();
                break;
        }
    }
}
