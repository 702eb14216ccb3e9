/*
 * Click handler whose reserved flag picks the behaviour: when true, it flips the series'
 * reservation in the account manager and shows the result in a toast; when false, it opens the
 * episode picker.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;
import format.StringFormat;
import runtime.Checks;

public final class ReservationClickListener implements View.OnClickListener {
    public final boolean reserved;
    public final MainActivity activity;
    public final Series item;

    public ReservationClickListener(boolean z, MainActivity mainActivity, Series series) {
        this.reserved = z;
        this.activity = mainActivity;
        this.item = series;
    }

    @Override
    public final void onClick(View view) {
        boolean z = this.reserved;
        MainActivity mainActivity = this.activity;
        Series series = this.item;
        if (z) {
            CloudSyncManager cloudSyncManager = mainActivity.accountManager;
            if (cloudSyncManager == null) {
                Checks.fail("accountManager");
                throw null;
            }
            String str = series.id;
            String str2 = series.title;
            // The current state is read first and its opposite is written; for example, an already
            // reserved id is set to false and the toast says the reservation was cancelled.
            boolean isReserved = cloudSyncManager.isReserved(str);
            CloudSyncManager cloudSyncManager2 = mainActivity.accountManager;
            if (cloudSyncManager2 != null) {
                // accountManager is read a second time here, and if it is null by then the call
                // throws after the state was already read.
                CloudSyncManager.setFavorite$default(cloudSyncManager2, series.id, !isReserved, series.title, false, 24);
                // Toast duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(mainActivity, StringFormat.format(isReserved ? "已取消预约《" : "已预约《", str2, isReserved ? "》" : "》，上线后通知"), 0).show();
                return;
            }
            Checks.fail("accountManager");
            throw null;
        }
        MainActivity.selectEpisode$default(mainActivity, series, false, 6);
    }
}
