/*
 * Dispatches one of four UI callbacks, chosen by `kind`, from a single class, so that each call
 * site supplies its own host, extra and target objects and later hands in a single `value`. The
 * meaning of the three stored objects and of `value` depends entirely on `kind`, and `a` casts
 * them accordingly. Kind 0 handles a failed grid load, kind 1 handles a chosen entry from a series
 * action menu, kind 2 handles a loaded list of other seasons, and any other kind forwards a query
 * to a dialog helper. Every branch returns the same `Unit.INSTANCE` value.
 */
package app.ui;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import app.media.Seasons;
import app.media.Series;
import app.media.SeriesDetail;

import com.hongguotv.nativeapp.MainActivity;

import format.StringFormat;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PlaybackActionHandler implements Function1 {
    /**
     * Selects the branch in `a`; it also fixes which concrete types `host`, `extra`, `target` and
     * `value` must have, so passing a mismatched object for a kind fails with a ClassCastException
     * at the cast.
     */
    public final int kind;
    public final Object host;
    public final Object extra;
    public final Object target;

    public PlaybackActionHandler(Object host, Object extra, Object target, int kind) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // `value` is the failure. The flags are reset whether or not the page is still shown,
            // so a stale failure still ends the refresh state.
            case 0: {
                MainActivity activity = (MainActivity) host;
                String current = (String) extra;
                LinearLayout gridContent = (LinearLayout) target;
                Throwable problem = (Throwable) value;
                int defaultColumns = MainActivity.defaultColumns;
                Intrinsics.checkNotNullParameter(problem, "problem");
                activity.isRefreshing = false;
                activity.hasNetwork = false;
                // The grid is touched only if the activity is alive, focus is on area 1 and the
                // category has not changed since the request; a failure for a category the user
                // already left is otherwise ignored.
                if (!activity.isDestroyed() && activity.focusIndex == 1 && Intrinsics.areEqual(activity.category, current)) {
                    // The item list is emptied and paging stops before the error view is built,
                    // and `MainActivityTask` kind 14 is handed over as the retry action.
                    activity.allItems = CollectionsKt.emptyList();
                    activity.hasNextPage = false;
                    gridContent.removeAllViews();
                    activity.showError(gridContent, problem, new MainActivityTask(activity, 14));
                }
                return Unit.INSTANCE;
            }
            // `value` is the menu position: 0 opens the series, 1 toggles its favorite state, 2
            // asks before deleting local watch progress, and any other position does nothing.
            case 1: {
                MainActivity activity = (MainActivity) host;
                Series series = (Series) extra;
                View anchor = (View) target;
                int index = (Integer) value;
                switch (index) {
                    case 0:
                        MainActivity.selectEpisode(activity, series, true, 4);
                        break;
                    case 1: {
                        Library library = activity.library;
                        if (library == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("library");
                            throw null;
                        }
                        String str = series.id;
                        // The favorite state is flipped from its current value, and `focusTag` is
                        // set before the refresh so that the rebuilt page can return focus to this
                        // series.
                        library.setFavorite(str, !library.isFavorite(str));
                        activity.focusTag = series.id;
                        MainActivity.refreshPage(activity, false, 7);
                        break;
                    }
                    case 2: {
                        AppDialogs appDialogs = activity.tvTools;
                        if (appDialogs != null) {
                            // The deletion itself runs only from the confirm callback
                            // (`LibraryActionTask` kind 1); `anchor` is passed so the dialog is
                            // tied to the view the menu was opened from.
                            appDialogs.showConfirm("删除观看记录", StringFormat.concat("删除《", series.title, "》的本机观看进度？收藏会保留。"), anchor, new LibraryActionTask(activity, series, 1));
                            break;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                            throw null;
                        }
                    }
                    default:
                        int defaultColumns = MainActivity.defaultColumns;
                        break;
                }
                return Unit.INSTANCE;
            }
            case 2: {
                MainActivity activity = (MainActivity) host;
                String seriesId = (String) extra;
                View anchor2 = (View) target;
                Seasons result = (Seasons) value;
                int defaultColumns2 = MainActivity.defaultColumns;
                Intrinsics.checkNotNullParameter(result, "result");
                List episodes = result.others;
                // The result is cached under the requested series id before any screen check, so
                // even a result that arrives late still fills the cache.
                activity.pageCache.put(seriesId, episodes);
                if (!activity.isDestroyed() && Intrinsics.areEqual(activity.currentScreen, "detail")) {
                    SeriesDetail details = activity.currentSeries;
                    String str2 = null;
                    Series series2 = details != null ? details.series : null;
                    if (series2 != null) {
                        str2 = series2.id;
                    }
                    // The picker or alert is shown only if the detail screen still shows the same
                    // series id; a null current series gives a null id and skips display.
                    if (Intrinsics.areEqual(str2, seriesId)) {
                        // An empty list shows an informational alert instead of an empty picker.
                        if (episodes.isEmpty()) {
                            AppDialogs appDialogs2 = activity.tvTools;
                            if (appDialogs2 != null) {
                                appDialogs2.showAlert("其他季", "没有找到这部剧的其他季。", anchor2);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                                throw null;
                            }
                        } else {
                            activity.showEpisodePicker(anchor2, episodes);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                AppDialogs appDialogs3 = (AppDialogs) host;
                Dialog dialog = (Dialog) extra;
                MainActivityHandler currentHandler = (MainActivityHandler) target;
                String query = (String) value;
                Intrinsics.checkNotNullParameter(query, "query");
                ((Handler) appDialogs3.data).post(new DispatchRunnable(appDialogs3, dialog, currentHandler, query, 5));
                return Unit.INSTANCE;
            }
        }
    }
}
