/*
 * Phone + SMS code sign-in from the TV panel, run on the manager's backgroundExecutor. When the
 * service asks for the uplink-SMS second factor, the panel shows what to send and the task polls
 * the verification every 3 s until it passes, fails, is cancelled ("取消等待") or 3 minutes pass.
 * The result goes back to the panel through SmsLoginStepTask (mode 0 direct, mode 1 after waiting).
 */
package app.ui;

import android.widget.EditText;
import android.widget.TextView;

import app.media.MfaRequiredException;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;

public final class AccountLoginTask implements Runnable {
    /**
     * Pause before each verification poll. With VERIFY_WAIT_MS at 180000 this allows about 60
     * polls, and the first poll happens only after the first 3 s sleep.
     */
    static final long VERIFY_POLL_MS = 3000L;
    static final long VERIFY_WAIT_MS = 180000L;

    public final CloudSyncManager manager;
    public final String phone;
    public final String code;
    public final AtomicBoolean cancelRequested;
    public final Ref.BooleanRef waitState;
    public final TextView statusView;
    public final TextView loginButton;
    public final EditText phoneInput;
    public final Ref.BooleanRef loginState;
    public final TextView sendButton;
    public final EditText codeInput;
    public final Ref.LongRef countdown;
    public final MutableRef sentTo;
    /**
     * Checked together with cancelRequested during the wait; its invoke must return a Boolean,
     * because the result is cast and unboxed.
     */
    public final Function0 stopped;

    public AccountLoginTask(CloudSyncManager manager, String phone, String code, AtomicBoolean cancelRequested, Ref.BooleanRef waitState, TextView statusView, TextView loginButton, EditText phoneInput, Ref.BooleanRef loginState, TextView sendButton, EditText codeInput, Ref.LongRef countdown, MutableRef sentTo, Function0 stopped) {
        this.manager = manager;
        this.phone = phone;
        this.code = code;
        this.cancelRequested = cancelRequested;
        this.waitState = waitState;
        this.statusView = statusView;
        this.loginButton = loginButton;
        this.phoneInput = phoneInput;
        this.loginState = loginState;
        this.sendButton = sendButton;
        this.codeInput = codeInput;
        this.countdown = countdown;
        this.sentTo = sentTo;
        this.stopped = stopped;
    }

    @Override
    public final void run() {
        CloudSyncManager manager = this.manager;
        // Cleared first, so a cancel left over from an earlier attempt does not end this attempt's
        // wait.
        cancelRequested.set(false);
        String error;
        int mode = 0;
        try {
            manager.loginWithCode(phone, code);
            error = null;
        } catch (MfaRequiredException e) {
            mode = 1;
            manager.mainHandler.post(() -> {
                loginState.element = false;
                waitState.element = true;
                new ViewUpdateTask(statusView, manager, phone, e.challenge.channelMobile, e.challenge.smsContent).run();
            });
            manager.mainHandler.post(new FocusUpdater(loginButton, phoneInput, loginState, cancelRequested, sendButton, codeInput, countdown, sentTo, manager));
            error = awaitVerification();
        } catch (Exception e) {
            String message = e.getMessage();
            error = message == null || message.length() == 0 ? "登录失败，请重试" : message;
        }
        // Posted exactly once per run. An error of null means signed in; otherwise it holds the
        // text for the panel. The mode tells SmsLoginStepTask whether the wait took place.
        manager.mainHandler.post(new SmsLoginStepTask(loginState, waitState, error, statusView, manager, cancelRequested, phoneInput, sendButton, loginButton, codeInput, countdown, sentTo, mode));
    }

    private String awaitVerification() {
        long deadline = System.currentTimeMillis() + VERIFY_WAIT_MS;
        while (System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(VERIFY_POLL_MS);
            } catch (InterruptedException e) {
                return "已取消等待，可重新登录";
            }
            // Checked after each sleep, so a cancel or stop is noticed within one 3 s poll
            // interval.
            if (cancelRequested.get() || (Boolean) stopped.invoke()) {
                return "已取消等待，可重新登录";
            }
            try {
                String result = manager.api.loginWithSmsCode(phone, code);
                // An empty reply counts as verified: sessionKey is cleared, and null reports
                // success back to run.
                if (result.length() == 0) {
                    manager.sessionKey = null;
                    return null;
                }
                // A reply starting with "还没收到" is treated as not yet done, and polling continues.
                // Any other text ends the wait and becomes the error shown.
                if (!result.startsWith("还没收到")) {
                    return result;
                }
            } catch (Exception e) {
                // A failed poll ends the wait at once instead of retrying.
                String message = e.getMessage();
                return message == null ? "验证失败" : message;
            }
        }
        return "等待上行短信超时，请重新登录";
    }
}
