/*
 * Button actions by kind. Kind 0 flips the reservation of a series on the detail screen and
 * relabels its button (held in a MutableRef, as it exists only after the action). Kind 1 signs out
 * from the account dialog. Kind 5 is the error path of the phone-input session: while its dialog is
 * still the one shown, the dialog body says the session could not be opened.
 */
package app.ui;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;
import runtime.MutableRef;

public final class FavoriteAction implements functions.Clock, functions.Mapper {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public FavoriteAction(MutableRef button, MainActivity activity, Series series, int kind) {
        this.kind = kind;
        this.first = button;
        this.second = activity;
        this.third = series;
    }

    public FavoriteAction(Dialog dialog, MainActivity activity, TextView anchor, int kind) {
        this.kind = kind;
        this.first = dialog;
        this.second = activity;
        this.third = anchor;
    }

    public FavoriteAction(AppDialogs dialogs, Dialog dialog, LinearLayout container, int kind) {
        this.kind = kind;
        this.first = dialogs;
        this.second = dialog;
        this.third = container;
    }

    @Override
    public final Object invoke() {
        return invoke(null);
    }

    @Override
    public final Object invoke(Object error) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.second;
                Series series = (Series) this.third;
                CloudSyncManager manager = activity.accountManager;
                if (manager == null) {
                    b1.e_2.h("accountManager");
                    throw null;
                }
                boolean reserve = !manager.isReserved(series.id);
                CloudSyncManager.setFavorite$default(manager, series.id, reserve, series.title, false, 24);
                TextView button = (TextView) ((MutableRef) this.first).value;
                if (button != null) {
                    button.setText(reserve ? "已预约 · 点击取消" : "预约提醒");
                }
                Toast.makeText(activity, reserve ? "已预约《" + series.title + "》，上线后通知" : "已取消预约《" + series.title + "》", 0).show();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.second;
                ((Dialog) this.first).dismiss();
                new MainActivityTask(activity, 20).invoke();
                new FocusRequester((TextView) this.third, 0).invoke();
                break;
            }
            default: {
                AppDialogs dialogs = (AppDialogs) this.first;
                LinearLayout container = (LinearLayout) this.third;
                if (dialogs.items == this.second) {
                    container.removeAllViews();
                    String reason = error instanceof Throwable ? ((Throwable) error).getMessage() : null;
                    container.addView(dialogs.createTextView("无法开启手机输入：" + (reason != null ? reason : "请稍后重试"), 16.0f));
                }
                break;
            }
        }
        return N0.h_2.a;
    }
}
