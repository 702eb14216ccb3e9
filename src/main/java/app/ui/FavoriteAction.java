/*
 * Button actions by kind. Kind 0 is the reservation button of a coming-soon series (held in a
 * MutableRef, as it exists only after the action): a click goes to that button's own
 * ReservationClickListener. Kind 1 signs out from the account dialog. Kind 5 runs when the
 * phone-input session expires, on the session's thread: it posts MainTask 12 to the dialogs'
 * handler, which tells the dialog that the code expired while it is still the one shown.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.Series;
import app.player.MainTask;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import runtime.MutableRef;

public final class FavoriteAction implements Function0 {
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
        switch (this.kind) {
            case 0:
                new ReservationClickListener(true, (MainActivity) this.second, (Series) this.third).onClick((View) ((MutableRef) this.first).value);
                break;
            case 1: {
                MainActivity activity = (MainActivity) this.second;
                ((Dialog) this.first).dismiss();
                new MainActivityTask(activity, 20).invoke();
                new FocusRequester((TextView) this.third, 0).invoke();
                break;
            }
            default: {
                AppDialogs dialogs = (AppDialogs) this.first;
                ((Handler) dialogs.data).post(new MainTask(dialogs, this.second, this.third, 12));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
