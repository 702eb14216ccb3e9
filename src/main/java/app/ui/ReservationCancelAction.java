/*
 * Confirmed "cancel reservation" on the reservations tab: MainActionTask 0 drops the reservation of
 * the series (its following stays) and rebuilds the tab.
 */
package app.ui;

import android.widget.Toast;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReservationCancelAction implements Function0 {
    public final MainActivity activity;
    public final Series series;
    public final int kind;

    public ReservationCancelAction(MainActivity activity, Series series, int kind) {
        this.activity = activity;
        this.series = series;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.activity;
        activity.focusTag = "";
        new MainActionTask(activity, this.series, true, 0).invoke();
        Toast.makeText(activity, "已取消预约《" + this.series.title + "》", 0).show();
        return Unit.INSTANCE;
    }
}
