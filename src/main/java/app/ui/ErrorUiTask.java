/*
 * Shows a QR-login failure on the status line while the dialog is still open: kind 0 a failed
 * poll (polling goes on), kind 1 the failure that ended the QR login.
 */
package app.ui;

import android.widget.TextView;

public final class ErrorUiTask implements Runnable {
    public final BooleanSupplier stopped;
    public final TextView statusView;
    public final Exception error;
    public final int kind;

    public ErrorUiTask(BooleanSupplier stopped, TextView statusView, Exception error, int kind) {
        this.stopped = stopped;
        this.statusView = statusView;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if ((Boolean) stopped.invoke()) {
            return;
        }
        String message = error == null ? null : error.getMessage();
        if (kind == 0) {
            statusView.setText("查询扫码状态失败：" + (message == null ? "网络异常" : message) + "，正在重试…");
        } else {
            statusView.setText("二维码登录失败：" + (message == null ? "网络异常" : message));
        }
    }
}
