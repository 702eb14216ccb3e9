/*
 * Runs one of three account steps chosen by mode: modes 0 and 1 apply a finished login attempt's
 * outcome to the status view, and mode 2 sends an SMS code and hands the outcome to a
 * SmsResultRunnable on the main handler. Every mode ends with CloudSyncManager.updateLoginButtons
 * recomputing the login controls from the shared states, the cancel flag and the inputs. The same
 * fields are reused across modes, so payload and result mean different things per mode, and the
 * constructor used decides which.
 */
package app.ui;

import android.os.Handler;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;
import runtime.MutableRef;
import runtime.Results;

public final class SmsLoginStepTask implements Runnable {
    public final CloudSyncManager accountManager;
    public final Ref.BooleanRef loadingState;
    /**
     * Holds the second state for modes 0 and 1 and the SmsResendCountdown for mode 2; run casts it
     * by mode, so a mismatch throws ClassCastException.
     */
    public final Object payload;
    /**
     * Error text for modes 0 and 1, where null means success, and the mobile string passed to
     * sendSmsCode in mode 2.
     */
    public final String result;
    public final TextView statusView;
    public final int mode;
    public final MutableRef progressState;
    public final Ref.LongRef countdownState;
    public final EditText codeInput;
    public final EditText phoneInput;
    public final AtomicBoolean cancelled;
    public final TextView hintView;
    public final TextView errorView;

    public SmsLoginStepTask(CloudSyncManager cloudSyncManager, String str, Ref.BooleanRef booleanRef, MutableRef mutableRef, Ref.LongRef longRef, TextView textView, EditText editText, SmsResendCountdown resendCountdown, EditText editText2, AtomicBoolean atomicBoolean, TextView textView2, TextView textView3) {
        this.mode = 2;
        this.accountManager = cloudSyncManager;
        this.result = str;
        this.loadingState = booleanRef;
        this.progressState = mutableRef;
        this.countdownState = longRef;
        this.statusView = textView;
        this.codeInput = editText;
        this.payload = resendCountdown;
        this.phoneInput = editText2;
        this.cancelled = atomicBoolean;
        this.hintView = textView2;
        this.errorView = textView3;
    }

    /**
     * Takes the mode from the caller and puts the second state into payload, which run reads back
     * as a Ref.BooleanRef for modes 0 and 1.
     */
    public SmsLoginStepTask(Ref.BooleanRef booleanRef, Ref.BooleanRef booleanRef2, String str, TextView textView, CloudSyncManager cloudSyncManager, AtomicBoolean atomicBoolean, EditText editText, TextView textView2, TextView textView3, EditText editText2, Ref.LongRef longRef, MutableRef mutableRef, int i) {
        this.mode = i;
        this.loadingState = booleanRef;
        this.payload = booleanRef2;
        this.result = str;
        this.statusView = textView;
        this.accountManager = cloudSyncManager;
        this.cancelled = atomicBoolean;
        this.codeInput = editText;
        this.hintView = textView2;
        this.errorView = textView3;
        this.phoneInput = editText2;
        this.countdownState = longRef;
        this.progressState = mutableRef;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                Ref.BooleanRef otherState = (Ref.BooleanRef) this.payload;
                Ref.BooleanRef loading = this.loadingState;
                loading.element = false;
                otherState.element = false;
                String error = this.result;
                TextView statusView = this.statusView;
                CloudSyncManager cloudSyncManager = this.accountManager;
                AtomicBoolean cancelled = this.cancelled;
                // A null message means the login went through
                if (error == null) {
                    statusView.setText("登录成功");
                    cloudSyncManager.onLoginSuccess();
                } else if (!cancelled.get()) {
                    statusView.setText(error);
                }
                // Mode 0 passes loadingState here while mode 1 passes the payload state; that is
                // the only difference between the two branches.
                CloudSyncManager.updateLoginButtons(this.codeInput, this.hintView, this.errorView, cloudSyncManager, loading, cancelled, this.phoneInput, this.countdownState, this.progressState);
                return;
            }
            case 1: {
                Ref.BooleanRef otherState = (Ref.BooleanRef) this.payload;
                this.loadingState.element = false;
                otherState.element = false;
                String error = this.result;
                TextView statusView = this.statusView;
                CloudSyncManager cloudSyncManager = this.accountManager;
                AtomicBoolean cancelled = this.cancelled;
                if (error == null) {
                    statusView.setText("登录成功");
                    cloudSyncManager.onLoginSuccess();
                } else if (!cancelled.get()) {
                    statusView.setText(error);
                }
                CloudSyncManager.updateLoginButtons(this.codeInput, this.hintView, this.errorView, cloudSyncManager, otherState, cancelled, this.phoneInput, this.countdownState, this.progressState);
                return;
            }
            default: {
                CloudSyncManager cloudSyncManager = this.accountManager;
                String mobile = this.result;
                SmsResendCountdown poller = (SmsResendCountdown) this.payload;
                Object callSendSms;
                try {
                    // Any Throwable, Errors included, is caught and wrapped, so a failing send
                    // does not escape run; views are touched only later through the posted
                    // runnable.
                    callSendSms = cloudSyncManager.api.sendSmsCode(mobile);
                } catch (Throwable e) {
                    callSendSms = ResultKt.createFailure(e);
                }
                // When the exceptionOrNull check yields a Throwable, the result becomes a false
                // pair holding the error's message, or the fallback text when that message is null;
                // otherwise the value from sendSmsCode is cast as the pair directly.
                Throwable error = Results.exceptionOrNull(callSendSms);
                if (error != null) {
                    String errorMessage = error.getMessage();
                    callSendSms = new Pair(Boolean.FALSE, errorMessage == null ? "发送失败" : errorMessage);
                }
                Pair pair = (Pair) callSendSms;
                boolean smsOk = ((Boolean) pair.getFirst()).booleanValue();
                String message = (String) pair.getSecond();
                Log.i("HongguoAccount", "sms send ok=" + smsOk + " " + message);
                Handler handler = cloudSyncManager.mainHandler;
                // This task's codeInput and phoneInput become SmsResultRunnable's codeInput and
                // mobileInput, and the mobile string becomes its smsToken.
                handler.post(new SmsResultRunnable(this.loadingState, smsOk, this.progressState, mobile, this.countdownState, this.statusView, this.codeInput, cloudSyncManager, poller, message, this.phoneInput, this.cancelled, this.hintView, this.errorView));
                return;
            }
        }
    }
}
