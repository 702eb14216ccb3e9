/*
 * Background job with two modes chosen by the constructor, which reuses the same fields with
 * different meanings. Mode 0 drives QR login: it requests a code, shows it, and polls every two
 * seconds for a scan, renewing the code on expiry. On a scan it fetches the login result and posts
 * it. Mode 1 builds the SmsServer for the phone panel from the address and optional port and host
 * properties. All UI work is posted to the manager's main handler, and every posted task carries
 * the stopped supplier.
 */
package app.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import app.dispatch.Dispatcher;
import app.auth.PhoneLoginHandler;
import app.media.QrCode;
import app.media.ExpiredQrException;
import app.media.QrLoginClient;
import app.media.LoginServer;
import kotlin.text.StringsKt;

public final class SmsPanelWorker implements Runnable {
    public final int action;
    public final Object text;
    public final CloudSyncManager init;
    public final Object listener;
    public final TextView weight;
    public final Object secondary;
    public final ViewGroup view;
    public final Dialog dialog;

    /**
     * Mode 0 field mapping: text is the client, listener the stop supplier, secondary the button,
     * view the QR container and weight the status text.
     */
    public SmsPanelWorker(QrLoginClient client, CloudSyncManager manager, BooleanSupplier stopped, TextView status, Button button, FrameLayout qrContainer, Dialog popup) {
        this.action = 0;
        this.text = client;
        this.init = manager;
        this.listener = stopped;
        this.weight = status;
        this.secondary = button;
        this.view = qrContainer;
        this.dialog = popup;
    }

    /**
     * Mode 1 field mapping: text is the address, listener the executor, secondary the stop
     * supplier, view the panel and weight the status text.
     */
    public SmsPanelWorker(CloudSyncManager manager, String address, ExecutorService exec, BooleanSupplier stopped, Dialog popup, LinearLayout panel, TextView status) {
        this.action = 1;
        this.init = manager;
        this.text = address;
        this.listener = exec;
        this.secondary = stopped;
        this.dialog = popup;
        this.view = panel;
        this.weight = status;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                QrLoginClient client = (QrLoginClient) text;
                CloudSyncManager cloudSyncManager = init;
                BooleanSupplier stopped = (BooleanSupplier) listener;
                TextView statusView = weight;
                Button button = (Button) secondary;
                FrameLayout qrContainer = (FrameLayout) view;
                Dialog popup = dialog;
                Exception failure;
                polling: {
                    int expiredCount;
                    int done;
                    try {
                        QrCode qrCode = client.requestQrCode();
                        // The first code is shown before polling starts. If this request fails,
                        // the loop is skipped and the error is reported straight away.
                        cloudSyncManager.mainHandler.post(new UiTask(stopped, qrCode, statusView, button, qrContainer, cloudSyncManager));
                        expiredCount = 0;
                        done = 0;
                    } catch (Exception e) {
                        failure = e;
                        break polling;
                    }
                    while (true) {
                        try {
                            // Checked at the start of every round. Once stopped returns true or a
                            // login has completed, the worker returns without reporting any error.
                            if ((Boolean) stopped.invoke() || done != 0) {
                                return;
                            }
                        } catch (Exception e) {
                            failure = e;
                            break;
                        }
                        boolean scanned;
                        try {
                            scanned = client.pollScanned();
                            // A successful poll resets the expiry streak, so only consecutive
                            // expiries count toward the limit of three.
                            expiredCount = 0;
                        } catch (ExpiredQrException expired) {
                            expiredCount++;
                            // Give up after the code expired three times in a row.
                            if (expiredCount >= 3) {
                                failure = new IOException("二维码反复过期，请关闭弹窗重试");
                                break;
                            }
                            try {
                                // On expiry the UI is told first, then a new code is fetched and
                                // shown. The round counts as not scanned, so polling continues
                                // after the sleep.
                                cloudSyncManager.mainHandler.post(new Dispatcher(stopped, statusView, 8));
                                QrCode qrCode = client.requestQrCode();
                                cloudSyncManager.mainHandler.post(new ViewUpdateTask(stopped, qrCode, statusView, qrContainer, cloudSyncManager, 0));
                                scanned = false;
                            } catch (Exception e) {
                                failure = e;
                                break;
                            }
                        } catch (Exception e) {
                            // Other poll errors are shown on the UI at once and then rethrown,
                            // which makes them the failure that ends the loop.
                            try {
                                cloudSyncManager.mainHandler.post(new ErrorUiTask(stopped, statusView, e, 0));
                                throw e;
                            } catch (Exception rethrown) {
                                failure = rethrown;
                                break;
                            }
                        }
                        if (scanned) {
                            try {
                                String loginResult = client.fetchLoginResult();
                                cloudSyncManager.mainHandler.post(new ViewUpdateTask(stopped, statusView, cloudSyncManager, loginResult, popup));
                                // Setting done makes the next start-of-loop check return, and the
                                // sleep below is skipped.
                                done = 1;
                            } catch (Exception e) {
                                failure = e;
                                break;
                            }
                        }
                        if (done == 0) {
                            try {
                                // Two-second pause between polls. An interrupt or other exception
                                // here ends polling with that failure.
                                Thread.sleep(2000L);
                            } catch (Exception e) {
                                failure = e;
                                break;
                            }
                        }
                    }
                }
                // Reached only after a break. The final error is posted unless the dialog has been
                // stopped in the meantime.
                if (!(Boolean) stopped.invoke()) {
                    cloudSyncManager.mainHandler.post(new ErrorUiTask(stopped, statusView, failure, 1));
                }
                return;
            }
            default: {
                CloudSyncManager cloudSyncManager4 = init;
                String str = (String) text;
                ExecutorService executorService = (ExecutorService) listener;
                BooleanSupplier stopped = (BooleanSupplier) secondary;
                Dialog dialog3 = dialog;
                LinearLayout phonePanel = (LinearLayout) view;
                TextView title = weight;
                try {
                    Integer numE0 = StringsKt.toIntOrNull(CloudSyncManager.getSystemProperty("hongguotv.sms.port"));
                    // A missing or non-numeric port property gives 0, which is passed to SmsServer
                    // as the bind port.
                    int iIntValue = numE0 != null ? numE0 : 0;
                    Log.i("HongguoAccount", "sms panel address=" + str + " bindPort=" + iIntValue);
                    String systemProperty = CloudSyncManager.getSystemProperty("hongguotv.sms.host");
                    // The host property is read again here, and a blank value becomes null.
                    String host = StringsKt.isBlank(systemProperty) ? null : systemProperty;
                    LoginServer server = new LoginServer(str, new SmsCodeCallback(cloudSyncManager4, 0), new PhoneLoginHandler(4, cloudSyncManager4), new SmsCodeCallback(cloudSyncManager4, 1), iIntValue, host);
                    // On success the UI task gets the dialog, the server and the address panel.
                    // Any exception while building the server goes to QueryDialogTask with the
                    // status view.
                    cloudSyncManager4.mainHandler.post(new UiTask(stopped, dialog3, server, phonePanel, cloudSyncManager4, title, 1));
                } catch (Exception e) {
                    cloudSyncManager4.mainHandler.post(new DispatchRunnable(stopped, dialog3, title, e, 0));
                } finally {
                    // The executor is shut down in every case, so its single thread ends after
                    // this task.
                    executorService.shutdown();
                }
                return;
            }
        }
    }
}
