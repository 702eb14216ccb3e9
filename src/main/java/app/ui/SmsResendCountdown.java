/*
 * Resend countdown of the SMS panel: posted on the main handler once a code was sent, it refreshes
 * the send and login buttons every second until the countdown ends or the dialog closes.
 */
package app.ui;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

/**
 * Drives the resend countdown as a self-reposting runnable on the manager's main handler. Each
 * tick recomputes the send and login buttons from the shared busy flag, cancel flag, inputs,
 * deadline and sent-to state. The chain ends when the dialog is no longer showing, or after the
 * first tick at which the deadline has passed.
 */
public final class SmsResendCountdown implements Runnable {
    public final CloudSyncManager manager;
    public final Dialog dialog;
    public final EditText phoneInput;
    public final TextView sendButton;
    public final TextView loginButton;
    public final Ref.BooleanRef busy;
    public final AtomicBoolean cancelled;
    public final EditText codeInput;
    public final Ref.LongRef countdown;
    public final MutableRef sentTo;

    public SmsResendCountdown(CloudSyncManager manager, Dialog dialog, EditText phoneInput, TextView sendButton, TextView loginButton, Ref.BooleanRef busy, AtomicBoolean cancelled, EditText codeInput, Ref.LongRef countdown, MutableRef sentTo) {
        this.manager = manager;
        this.dialog = dialog;
        this.phoneInput = phoneInput;
        this.sendButton = sendButton;
        this.loginButton = loginButton;
        this.busy = busy;
        this.cancelled = cancelled;
        this.codeInput = codeInput;
        this.countdown = countdown;
        this.sentTo = sentTo;
    }

    @Override
    public final void run() {
        // Removing any queued copy of this runnable first means that posting it again while a tick
        // is pending restarts the chain instead of running two chains side by side.
        manager.mainHandler.removeCallbacks(this);
        // A closed dialog ends the chain without touching its views.
        if (!dialog.isShowing()) {
            return;
        }
        CloudSyncManager.updateLoginButtons(phoneInput, sendButton, loginButton, manager, busy, cancelled, codeInput, countdown, sentTo);
        // countdown.element is compared with the wall clock in milliseconds. While the deadline
        // still lies ahead, the tick repeats one second later. The first tick after the deadline
        // refreshes the buttons once more and then stops.
        if (countdown.element > System.currentTimeMillis()) {
            manager.mainHandler.postDelayed(this, 1000L);
        }
    }
}
