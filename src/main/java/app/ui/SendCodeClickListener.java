/*
 * Click handler for a send-code button. It validates the phone number, marks the code as
 * requested, refreshes the dialog's buttons and starts an SMS login step on a background executor.
 * The refs, the AtomicBoolean and the views are shared by reference with updateLoginButtons and
 * the started task, so changes made there are seen here.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

public final class SendCodeClickListener implements View.OnClickListener {
    public final TextView sendCodeButton;
    public final TextView statusView;
    public final CloudSyncManager manager;
    public final EditText phoneInput;
    public final AtomicBoolean busy;
    public final TextView loginButton;
    public final EditText codeInput;
    /**
     * These mutable holders are handed on by reference; within this listener only codeRequested is
     * written.
     */
    public final Ref.LongRef countdown;
    public final MutableRef pendingRef;
    public final SmsResendCountdown poller;
    public final Ref.BooleanRef codeRequested;

    public SendCodeClickListener(TextView sendCodeButton, Ref.BooleanRef codeRequested, TextView statusView, CloudSyncManager manager, EditText phoneInput, AtomicBoolean busy, TextView loginButton, EditText codeInput, Ref.LongRef countdown, MutableRef pendingRef, SmsResendCountdown poller) {
        this.sendCodeButton = sendCodeButton;
        this.codeRequested = codeRequested;
        this.statusView = statusView;
        this.manager = manager;
        this.phoneInput = phoneInput;
        this.busy = busy;
        this.loginButton = loginButton;
        this.codeInput = codeInput;
        this.countdown = countdown;
        this.pendingRef = pendingRef;
        this.poller = poller;
    }

    @Override
    public final void onClick(View view) {
        // Clicks on a disabled send button do nothing.
        if (this.sendCodeButton.isEnabled()) {
            TextView textView = this.statusView;
            String validatePhone = CloudSyncManager.validatePhone(this.phoneInput, textView);
            // validatePhone returns null when the input is rejected; only a non-null value goes on
            // to the background task.
            if (validatePhone != null) {
                Ref.BooleanRef booleanRef = this.codeRequested;
                TextView dialogLogin = this.sendCodeButton;
                // codeRequested is set before updateLoginButtons, so the refreshed buttons already
                // reflect the pending request.
                booleanRef.element = true;
                CloudSyncManager.updateLoginButtons(this.phoneInput, dialogLogin, this.loginButton, this.manager, booleanRef, this.busy, this.codeInput, this.countdown, this.pendingRef);
                textView.setText("\u6b63\u5728\u53d1\u9001\u9a8c\u8bc1\u7801\u2026");
                // The sending work runs on backgroundExecutor, keeping onClick on the UI thread
                // short. The task receives the same shared refs and views so it can update them
                // later.
                this.manager.backgroundExecutor.execute(new SmsLoginStepTask(this.manager, validatePhone, this.codeRequested, this.pendingRef, this.countdown, textView, this.codeInput, this.poller, this.phoneInput, this.busy, this.sendCodeButton, this.loginButton));
            }
        }
    }
}
