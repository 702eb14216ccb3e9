/*
 * Broadcast receiver shared by three owners, chosen by kind. Kind 0 handles a package install
 * status for an UpdateManager, kind 1 hands the broadcast to a NetworkTypeMonitor's executor, and any
 * other kind re-parses the intent into a SessionState.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.state.IntentParser;
import app.state.SessionState;
import app.dispatch.Dispatcher;
import app.work.NetworkTypeMonitor;

import java.util.List;
import runtime.Checks;

public final class PackageStatusReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public PackageStatusReceiver(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                {
                    UpdateManager updateManager = (UpdateManager) this.owner;
                    Checks.checkParameter(context, "context");
                    Checks.checkParameter(intent, "intent");
                    Bundle extras = intent.getExtras();
                    // A broadcast without extras is ignored, leaving the install state unchanged.
                    if (extras != null) {
                        // -1 asks for user confirmation, 0 means success.
                        int status = extras.getInt("android.content.pm.extra.STATUS", 1);
                        // A missing status defaults to 1, so it takes the failure branch.
                        if (status != -1) {
                            if (status != 0) {
                                // The failure message shows the status code read again from the
                                // extras.
                                UpdateManager.installFailed(updateManager, "系统安装未完成（"
                                        + extras.getInt("android.content.pm.extra.STATUS") + "）");
                            } else {
                                updateManager.showStatus("新版安装完成，重新打开即是最新版");
                                // Success clears installPending and deletes the downloaded APK
                                // file.
                                updateManager.installPending = false;
                                updateManager.apkFile.delete();
                            }
                        } else {
                            Intent confirmIntent = (Intent) extras.getParcelable("android.intent.extra.INTENT");
                            if (confirmIntent != null) {
                                try {
                                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the
                                    // confirmation screen start from a context that is not an
                                    // activity.
                                    updateManager.context.startActivity(confirmIntent.addFlags(268435456));
                                    updateManager.showStatus("请在系统确认框中允许安装");
                                } catch (Exception e) {
                                    // If the confirmation cannot be started, or no confirmation
                                    // intent came back, the manager falls back through
                                    // installFailed with a message.
                                    UpdateManager.installFailed(updateManager, "电视未弹出安装确认，已改用其他方式");
                                }
                            } else {
                                UpdateManager.installFailed(updateManager, "电视未返回安装确认框，已改用其他方式");
                            }
                        }
                    }
                    return;
                }
            // The broadcast is handed to the executor as a Dispatcher holding this receiver and
            // the context, so onReceive returns without doing the work itself.
            case 1:
                ((NetworkTypeMonitor) this.owner).executor.execute(new Dispatcher(this, context, 20));
                return;
            default:
                {
                    SessionState state = (SessionState) this.owner;
                    // The sticky broadcast delivered at registration is skipped, so only later
                    // broadcasts update the state; each parse takes the current snapshot as input.
                    if (!isInitialStickyBroadcast()) {
                        List list = state.snapshot();
                        state.update(IntentParser.parse(context, intent, state.config, state.defaults, list));
                    }
                    return;
                }
        }
    }
}
