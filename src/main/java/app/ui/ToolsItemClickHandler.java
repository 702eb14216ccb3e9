/*
 * Shows the episode keypad when a tool item is activated, passing the total episode count, the
 * item index and the anchor view. The Function1 it receives is wrapped so that it gets the keypad's
 * result.
 */
package app.ui;

import android.view.View;

import com.hongguotv.nativeapp.MainActivity;

import app.media.SeriesDetail;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import runtime.Checks;

public final class ToolsItemClickHandler implements Function3 {

    public final int kind;

    public final MainActivity activity;

    public final SeriesDetail episodes;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = kind;
        Unit unit = Unit.INSTANCE;
        SeriesDetail seriesDetail = episodes;
        MainActivity mainActivity = activity;
        // The three arguments arrive untyped, as an Integer index, the View to anchor to and a
        // Function1 callback. A wrong type fails here with a ClassCastException before any branch
        // runs.
        int i2 = (Integer) obj;
        View view = (View) obj2;
        Function1 mapper = (Function1) obj3;
        switch (i) {
            case 0:
                int i3 = MainActivity.defaultColumns;
                Checks.checkNotNullParameter(view, "view");
                AppDialogs httpRequestBuilder = mainActivity.tvTools;
                // tvTools can still be null when this runs, and in that case the call throws
                // instead of showing anything.
                if (httpRequestBuilder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                // The two branches differ only in how the Function1 is wrapped: kind 0 uses
                // ForwardingCallback variant 1, and every other kind uses variant 0.
                httpRequestBuilder.showKeypad(seriesDetail.episodes.size(), i2, view, new ForwardingCallback(mapper, 1));
                break;
            default:
                int i4 = MainActivity.defaultColumns;
                Checks.checkNotNullParameter(view, "view");
                AppDialogs httpRequestBuilder2 = mainActivity.tvTools;
                if (httpRequestBuilder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                httpRequestBuilder2.showKeypad(seriesDetail.episodes.size(), i2, view, new ForwardingCallback(mapper, 0));
                break;
        }
        return unit;
    }

    public ToolsItemClickHandler(MainActivity mainActivity, SeriesDetail seriesDetail, int i) {
        this.kind = i;
        this.activity = mainActivity;
        this.episodes = seriesDetail;
    }
}
