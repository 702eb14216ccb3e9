/*
 * Applies the outcome of an SMS send on the main handler: it clears the loading flag, and on
 * success records the mobile string, starts the resend countdown, focuses the code field and posts
 * the poller, while on failure it shows the message. Either way the login controls are recomputed
 * afterwards from the updated states.
 */
package app.ui;

import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

public final class SmsResultRunnable implements Runnable {
    public final CloudSyncManager accountManager;
    public final AtomicBoolean cancelled;
    public final EditText codeInput;
    public final TextView errorView;
    public final String failMessage;
    public final TextView hintView;
    public final Ref.BooleanRef loadingState;
    public final EditText mobileInput;
    public final TextView statusView;
    public final boolean success;
    public final String smsToken;
    public final SmsResendCountdown resendCountdown;
    public final MutableRef progressState;
    public final Ref.LongRef countdownState;

    public SmsResultRunnable(Ref.BooleanRef booleanRef, boolean z, MutableRef mutableRef, String str, Ref.LongRef longRef, TextView textView, EditText editText, CloudSyncManager cloudSyncManager, SmsResendCountdown resendCountdown, String str2, EditText editText2, AtomicBoolean atomicBoolean, TextView textView2, TextView textView3) {
        this.loadingState = booleanRef;
        this.success = z;
        this.progressState = mutableRef;
        // Holds the mobile string that SmsLoginStepTask passed to sendSmsCode; a successful send
        // stores it in progressState.e.
        this.smsToken = str;
        this.countdownState = longRef;
        this.statusView = textView;
        this.codeInput = editText;
        this.accountManager = cloudSyncManager;
        this.resendCountdown = resendCountdown;
        this.failMessage = str2;
        this.mobileInput = editText2;
        this.cancelled = atomicBoolean;
        this.hintView = textView2;
        this.errorView = textView3;
    }

    @Override
    public final void run() {
        this.loadingState.element = false;
        if (this.success) {
            this.progressState.value = this.smsToken;
            // Resend is blocked for 60 seconds
            this.countdownState.element = System.currentTimeMillis() + 60000;
            this.statusView.setText("验证码已发送，请查收短信");
            this.codeInput.requestFocus();
            // The retry task is posted only after a successful send, so a failed send leaves it
            // unposted.
            this.accountManager.mainHandler.post(this.resendCountdown);
        } else {
            this.statusView.setText(this.failMessage);
        }
        // Runs after either branch so the controls reflect the new countdown and loading flag.
        CloudSyncManager.updateLoginButtons(this.mobileInput, this.hintView, this.errorView, this.accountManager, this.loadingState, this.cancelled, this.codeInput, this.countdownState, this.progressState);
    }
}
