/*
 * Click on "改用手机验证码登录" in the QR login dialog: runs the manager's layoutUpdater, which
 * closes the QR dialog and opens the phone-login dialog (TaskSupplier kind 0).
 */
package app.ui;

import android.view.View;
import kotlin.jvm.functions.Function0;

public final class AccountClickListener implements View.OnClickListener {
    public final int kind;
    public final CloudSyncManager manager;

    public AccountClickListener(int kind, CloudSyncManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        CloudSyncManager manager = this.manager;
        manager.syncing.set(true);
        Function0 layoutUpdater = manager.layoutUpdater;
        if (layoutUpdater != null) {
            layoutUpdater.invoke();
        }
    }
}
