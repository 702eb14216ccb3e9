/*
 * Runs one of three UI steps of the QR and SMS login dialogs on whichever thread runs it, chosen
 * by kind. The untyped fields hold different objects per kind, so the constructor arguments must
 * match the casts in run. Kind 0 shows a QR code, kind 1 shows the SMS panel, and any other kind
 * builds a LoginRequest and posts a follow-up to the dialog handler.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.PhoneSearchServer;
import app.media.LoginServer;
import app.media.QrCode;
import app.media.QrImage;
import app.player.MainTask;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final TextView statusText;
    public final Object button;
    public final Object container;
    public final Object helper;

    /**
     * Fixes kind to 0. The second constructor needs kind given explicitly and takes the TextView
     * second to last.
     */
    public UiTask(BooleanSupplier cancelled, QrImage qrImage, TextView textView, Button button, FrameLayout frameLayout, CloudSyncManager manager) {
        this.kind = 0;
        this.owner = cancelled;
        this.data = qrImage;
        this.statusText = textView;
        this.button = button;
        this.container = frameLayout;
        this.helper = manager;
    }

    public UiTask(Object owner, Object data, Object button, Object container, Object helper, TextView textView, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.button = button;
        this.container = container;
        this.helper = helper;
        this.statusText = textView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BooleanSupplier cancelled = (BooleanSupplier) this.owner;
                QrImage qrImage = (QrImage) this.data;
                Button button = (Button) this.button;
                FrameLayout frameLayout = (FrameLayout) this.container;
                CloudSyncManager manager = (CloudSyncManager) this.helper;
                TextView textView = this.statusText;
                // Once the supplier reports cancellation nothing is shown, so a late QR is
                // dropped. Visibility 0 is View.VISIBLE, and focus moves to the revealed button.
                if (!((Boolean) cancelled.invoke()).booleanValue()) {
                    CloudSyncManager.showQrCode(frameLayout, manager, qrImage.content);
                    textView.setText("请用手机红果 App 扫一扫");
                    button.setVisibility(0);
                    button.requestFocus();
                    return;
                }
                return;
            case 1:
                BooleanSupplier panelCancelled = (BooleanSupplier) this.owner;
                Dialog dialog = (Dialog) this.data;
                LoginServer loginServer = (LoginServer) this.button;
                String url = loginServer.loginUrl;
                LinearLayout linearLayout = (LinearLayout) this.container;
                CloudSyncManager panelManager = (CloudSyncManager) this.helper;
                TextView textView2 = this.statusText;
                Log.i("HongguoAccount", "sms panel ready");
                // If the flow was cancelled or the dialog closed in the meantime, the login server
                // is closed here and never becomes syncState.
                if (((Boolean) panelCancelled.invoke()).booleanValue() || !dialog.isShowing()) {
                    loginServer.close();
                    return;
                }
                linearLayout.setVisibility(0);
                linearLayout.removeAllViews();
                // The panel is cleared before adding, so a repeated run shows a single QR of the
                // server url, 170 dp square.
                linearLayout.addView(panelManager.createQrView(new QrCode(url, "")), new LinearLayout.LayoutParams(panelManager.dpToPx(170), panelManager.dpToPx(170)));
                textView2.setText("等待手机端提交…（也可在右侧直接输入登录）");
                // The server becomes panelManager.syncState only on this path, after the panel is
                // visible.
                panelManager.syncState = loginServer;
                Log.i("HongguoAccount", "sms panel url=" + url);
                return;
            default:
                String cookie = (String) this.owner;
                AppDialogs dialogHolder = (AppDialogs) this.data;
                Dialog dialog2 = (Dialog) this.button;
                MainActivityHandler updateDialog = (MainActivityHandler) this.container;
                TextView textView3 = this.statusText;
                LinearLayout linearLayout2 = (LinearLayout) this.helper;
                // The LoginRequest pairs the cookie with two callbacks bound to the same dialog.
                // On success a DispatchRunnable is posted. An exception while building or posting
                // instead posts a MainTask to the same handler.
                try {
                    PhoneSearchServer request = new PhoneSearchServer(cookie, new PlaybackActionHandler(dialogHolder, dialog2, updateDialog, 3), new FavoriteAction(dialogHolder, dialog2, linearLayout2, 5));
                    ((Handler) dialogHolder.data).post(new DispatchRunnable(dialogHolder, dialog2, request, linearLayout2, 4));
                    return;
                } catch (Exception e) {
                    ((Handler) dialogHolder.data).post(new MainTask(dialogHolder, dialog2, textView3, 11));
                    return;
                }
        }
    }
}
