/*
 * Runnable that brings the login screen's buttons in line with the current state; the constructor
 * used fixes the mode. The two constructors take the same kinds of views in different orders, so
 * follow the argument mapping when adding a call. Mode 0 restyles the button and hintView by their
 * focus, runs updateLoginButtons and then focuses codeField. Mode 1 runs updateLoginButtons with
 * the two text views swapped, then forces button back to an enabled, fully opaque state with a
 * fixed label.
 */
package app.ui;

import android.widget.EditText;
import android.widget.TextView;


import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

/**
 * 登录按钮状态同步：mode 0 刷新两个按钮的焦点样式和布局后让 codeField 获取焦点；
 * 其他 mode 刷新布局后把 button 设为可点的“取消等待”。
 */
public final class FocusUpdater implements Runnable {
    public final int mode;
    public final EditText codeField;
    public final TextView button;
    public final TextView hintView;
    public final CloudSyncManager helper;
    public final Ref.BooleanRef state;
    public final AtomicBoolean busyFlag;
    public final EditText input;
    public final Ref.LongRef options;
    public final MutableRef callback;

    public FocusUpdater(EditText e1, TextView text, TextView tv, CloudSyncManager helper, Ref.BooleanRef seg1, AtomicBoolean ab, EditText et, Ref.LongRef options, MutableRef ref) {
        this.mode = 0;
        this.codeField = e1;
        this.button = text;
        this.hintView = tv;
        this.helper = helper;
        this.state = seg1;
        this.busyFlag = ab;
        this.input = et;
        this.options = options;
        this.callback = ref;
    }

    /**
     * Here the first TextView becomes button, and that is the view mode 1 relabels and enables.
     */
    public FocusUpdater(TextView tv, EditText et, Ref.BooleanRef seg1, AtomicBoolean ab, TextView tv2, EditText e1, Ref.LongRef options, MutableRef ref, CloudSyncManager helper) {
        this.mode = 1;
        this.button = tv;
        this.codeField = et;
        this.state = seg1;
        this.busyFlag = ab;
        this.hintView = tv2;
        this.input = e1;
        this.options = options;
        this.callback = ref;
        this.helper = helper;
    }
    @Override
    public void run() {
        switch(mode) {
        case 0:
        CloudSyncManager helper = this.helper;
        TextView btn = this.button;
        boolean focused = btn.hasFocus();
        // Each button is styled from its own current focus, so its look matches focus before the
        // layout is refreshed.
        CloudSyncManager.styleButton(helper, btn, focused);
        TextView tipBtn = this.hintView;
        boolean focused2 = tipBtn.hasFocus();
        CloudSyncManager.styleButton(helper, tipBtn, focused2);
        EditText code2 = this.codeField;
        // Mode 0 passes button then hintView; the default branch passes hintView then button. Keep
        // this order if the call is touched.
        CloudSyncManager.updateLoginButtons(code2, btn, tipBtn, helper, this.state, this.busyFlag, this.input, this.options, this.callback);
        // Focus moves last, after the refresh, so the code field ends up focused.
        code2.requestFocus();
        break;
        default:
                                    CloudSyncManager.updateLoginButtons(
                            this.codeField, this.hintView, this.button, this.helper,
                            this.state, this.busyFlag, this.input, this.options, this.callback);
                            // These three calls run after updateLoginButtons and override whatever
                            // it set on this view. The result is that the button is always
                            // clickable after the refresh.
                            this.button.setText("\u53d6\u6d88\u7b49\u5f85");
                            this.button.setEnabled(true);
                            this.button.setAlpha(1f);
        }
        return;
    }
}
