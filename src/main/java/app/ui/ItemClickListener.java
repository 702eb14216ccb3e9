/*
 * Handles a click on a series item by recording the item as the focus target, then choosing one of
 * three outcomes from the activity's current tab and modes.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.media.Series;
import com.hongguotv.nativeapp.MainActivity;
import format.StringFormat;
import kotlin.jvm.internal.Intrinsics;
import runtime.Checks;

public final class ItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Series item;
    public final LinearLayout container;

    public ItemClickListener(MainActivity mainActivity, Series series, LinearLayout linearLayout) {
        this.activity = mainActivity;
        this.item = series;
        this.container = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        int speedMax = MainActivity.DEFAULT_SPEED_MAX;
        Series item = this.item;
        String id = item.id;
        MainActivity activity = this.activity;
        // focusTag is set before any branch, so the clicked item is remembered even when the click
        // only toggles selection or opens a dialog.
        activity.focusTag = id;
        int tab = activity.focusIndex;
        // On tab 3 in selection mode, a click toggles the item's selection and nothing is opened.
        if (tab == 3 && activity.selectionMode) {
            activity.toggleSelection(id);
            return;
        }
        boolean z = false;
        // On tab 5 with sub-tab 0, the click asks for confirmation to cancel the reservation,
        // anchored to container and carrying a ReservationCancelAction; a null tvTools throws.
        if (tab == 5 && activity.subTab == 0) {
            AppDialogs tvTools = activity.tvTools;
            if (tvTools == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                throw null;
            }
            String message = StringFormat.format("不再预约《", item.title,
                    "》？上线后不会再收到提醒。");
            ReservationCancelAction action = new ReservationCancelAction(activity, item, 0);
            tvTools.showConfirm("取消预约", message, container, action);
            return;
        }
        // Otherwise the episode picker opens, with the flag true on tab 4 or for the resume and
        // updates categories; for example, tab 2 in category resume passes true.
        MainActivity.selectEpisode$default(activity, item, tab == 4 || Checks.areEqual(activity.category, "resume") || Checks.areEqual(activity.category, "updates") ? true : z, 4);
    }
}
