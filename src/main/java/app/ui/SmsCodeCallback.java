/*
 * Runs an SMS account step synchronously and returns the text to show: mode 0 sends a code to the
 * given mobile and returns a sent notice or the failure message, while any other mode verifies
 * through loginWithSmsCode with the stored sessionKey and returns an empty string on success or
 * the error text.
 */
package app.ui;

import android.util.Log;

import app.media.HongguoAccount;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import runtime.Results;

public final class SmsCodeCallback implements Function1 {
    public final int mode;
    public final CloudSyncManager accountManager;

    public SmsCodeCallback(CloudSyncManager cloudSyncManager, int i) {
        this.mode = i;
        this.accountManager = cloudSyncManager;
    }

    @Override
    public final Object invoke(Object obj) {
        String mobile;
        switch (this.mode) {
            case 0:
                mobile = (String) obj;
                CloudSyncManager cloudSyncManager = this.accountManager;
                Intrinsics.checkNotNullParameter(mobile, "mobile");
                Object res;
                // A Throwable from sendSmsCode is wrapped and turned into a false pair below, so
                // sending failures come back as text rather than an exception.
                try {
                    res = cloudSyncManager.api.sendSmsCode(mobile);
                } catch (Throwable e) {
                    res = ResultKt.createFailure(e);
                }
                Throwable error = Results.exceptionOrNull(res);
                if (error != null) {
                    String errorMessage = error.getMessage();
                    res = new Pair(Boolean.FALSE, errorMessage == null ? "发送失败" : errorMessage);
                }
                Pair pair = (Pair) res;
                boolean ok = ((Boolean) pair.getFirst()).booleanValue();
                String message = (String) pair.getSecond();
                Log.i("HongguoAccount", "sms send ok=" + ok + " " + message);
                return ok ? "验证码已发送，请查收短信（60 秒内勿重复发送）" : message;
            default:
                mobile = (String) obj;
                CloudSyncManager cloudSyncManager2 = this.accountManager;
                Intrinsics.checkNotNullParameter(mobile, "mobile");
                String result;
                try {
                    HongguoAccount accountApi = cloudSyncManager2.api;
                    String sessionKey = cloudSyncManager2.sessionKey;
                    // A null sessionKey is sent as an empty string.
                    String smsResult = accountApi.loginWithSmsCode(mobile, sessionKey != null ? sessionKey : "");
                    // An empty reply means the code was accepted
                    if (smsResult.length() == 0) {
                        Log.i("HongguoAccount", "mfa verify ok");
                        // The session key is cleared before onLoginSuccess, so it is not reused
                        // for a later verification.
                        cloudSyncManager2.sessionKey = null;
                        cloudSyncManager2.onLoginSuccess();
                        result = "";
                    } else {
                        result = smsResult;
                    }
                } catch (Exception e) {
                    Log.w("HongguoAccount", "mfa verify failed: " + e.getMessage());
                    String failure = e.getMessage();
                    result = failure != null ? failure : "验证失败";
                }
                return result;
        }
    }
}
