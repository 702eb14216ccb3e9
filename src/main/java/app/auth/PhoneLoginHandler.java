/*
 * Callback of the phone login page (LoginServer) bound to the CloudSyncManager. Kind 4: sign in
 * with the submitted number and SMS code; "" means success and finishes the login on the main
 * thread.
 */
package app.auth;

import android.util.Log;

import app.auth.SmsLoginAction;
import app.media.MfaRequiredException;
import app.ui.CloudSyncManager;

public final class PhoneLoginHandler implements SmsLoginAction {
    public final int kind;
    public final CloudSyncManager manager;

    public PhoneLoginHandler(int kind, CloudSyncManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final Object d(Object mobile, Object code) {
        CloudSyncManager manager = this.manager;
        try {
            String result = manager.loginWithCode((String) mobile, (String) code);
            if (result.length() == 0) {
                manager.mainHandler.post(manager::onLoginSuccess);
            }
            return result;
        } catch (MfaRequiredException e) {
            return e.getMessage();
        } catch (Exception e) {
            Log.w("HongguoAccount", "phone page login failed: " + e.getMessage());
            String message = e.getMessage();
            return message == null || message.length() == 0 ? "登录失败，请重试" : message;
        }
    }
}
