/*
 * When a dialog is dismissed, marks the shared Ref.BooleanRef active and sets the manager's syncing
 * flag. Any kind other than 0 also shuts down the manager's login server.
 */
package app.ui;

import android.content.DialogInterface;

import app.media.LoginServer;
import kotlin.jvm.internal.Ref;

public final class LoginDialogDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;

    public final Ref.BooleanRef state;

    public final CloudSyncManager owner;

    public LoginDialogDismissListener(Ref.BooleanRef booleanRef, CloudSyncManager cloudSyncManager, int i) {
        this.kind = i;
        this.state = booleanRef;
        this.owner = cloudSyncManager;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                Ref.BooleanRef state = this.state;
                CloudSyncManager manager = this.owner;
                state.element = true;
                manager.syncing.set(true);
                break;
            default:
                Ref.BooleanRef state2 = this.state;
                CloudSyncManager manager2 = this.owner;
                state2.element = true;
                manager2.syncing.set(true);
                // The server is closed only if it is present, and the field is cleared either way.
                // A second dismissal therefore does not close it again.
                LoginServer loginServer = manager2.syncState;
                if (loginServer != null) {
                    loginServer.close();
                }
                manager2.syncState = null;
                break;
        }
    }
}
