/*
 * Click handler for the main login button, which also acts as a cancel button. Clicks are ignored
 * while loginState is busy. While cancelState is busy, a click only raises the shared cancel flag.
 * Otherwise the handler validates the phone number, requires that a code was requested and that
 * the typed code has at least four characters. It then marks loginState busy, refreshes the
 * buttons and starts an AccountLoginTask on the helper's background executor. Every outcome is
 * reported through statusView.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.concurrent.atomic.AtomicBoolean;
import runtime.MutableRef;
import text.StringUtils;

/**
 * 页面按钮点击：主按钮“登录”（条件满足后触发 AccountLoginTask）/“取消等待”。
 */
public final class LoginClickListener implements View.OnClickListener {
    public final Ref.BooleanRef loginState;
    public final Ref.BooleanRef cancelState;
    public final AtomicBoolean cancelRequested;
    public final TextView statusView;
    public final EditText codeInput;
    public final MutableRef codeHolder;
    public final CloudSyncManager loginHelper;
    public final EditText accountInput;
    public final TextView hintView;
    public final TextView tipView;
    public final Ref.LongRef options;
    public final Function0 callback;

    public LoginClickListener(Ref.BooleanRef loginState, Ref.BooleanRef cancelState, AtomicBoolean cancelRequested, TextView statusView, EditText codeInput, MutableRef codeHolder, CloudSyncManager loginHelper, EditText accountInput, TextView hintView, TextView tipView, Ref.LongRef options, Function0 callback) {
        this.loginState = loginState;
        this.cancelState = cancelState;
        this.cancelRequested = cancelRequested;
        this.statusView = statusView;
        this.codeInput = codeInput;
        this.codeHolder = codeHolder;
        this.loginHelper = loginHelper;
        this.accountInput = accountInput;
        this.hintView = hintView;
        this.tipView = tipView;
        this.options = options;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // A login already in flight swallows the click, so a second AccountLoginTask is never
        // started.
        if (loginState.element) return;
        if (cancelState.element) {
            // Only the shared flag is set here. Whatever reads cancelRequested decides when the
            // wait actually stops.
            cancelRequested.set(true);
            statusView.setText("已取消等待，可重新登录");
            return;
        }
        // validatePhone receives statusView as well as the input; a null result ends the click
        // without changing any state.
        String phone = CloudSyncManager.validatePhone(accountInput, statusView);
        if (phone == null) return;
        String code = StringUtils.trim(codeInput.getText().toString()).toString();
        // codeHolder.value must be a non-null CharSequence. An empty value means no code has been
        // requested yet, whatever the user typed.
        if (((CharSequence) codeHolder.value).length() == 0) {
            statusView.setText("请先获取验证码");
            return;
        }
        // The length is taken after trimming, so " 123 " counts as three characters and is
        // rejected.
        if (code.length() < 4) {
            statusView.setText("请输入验证码");
            return;
        }
        // busy is set before the buttons are refreshed, so the refresh sees the in-flight state.
        // It is also set before the task is queued, so a quick second click returns at the first
        // check.
        loginState.element = true;
        CloudSyncManager.updateLoginButtons(accountInput, hintView, tipView, loginHelper, loginState, cancelRequested, codeInput, options, codeHolder);
        statusView.setText("正在登录…");
        loginHelper.backgroundExecutor.execute(new AccountLoginTask(loginHelper, phone, code, cancelRequested, cancelState, statusView, tipView, accountInput, loginState, hintView, codeInput, options, codeHolder, callback));
    }
}
