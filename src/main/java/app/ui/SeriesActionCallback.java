/*
 * Handles a selection from a series' action menu: the Integer option picks opening episode
 * selection, toggling favorite, toggling watch later, or unsubscribing or hiding, all applied
 * through MainActivity and its Library. Library changes edit the snapshot, then call markDirty
 * with a section name, then refreshCatalog redraws the series. The option value is compared with
 * index to decide when to ask for unsubscribing.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.hongguotv.nativeapp.MainActivity;

import app.media.Series;
import app.media.LibraryState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesActionCallback implements Function1 {
    public final MainActivity activity;
    public final View itemView;
    public final Series series;
    /**
     * Option value that triggers confirmUnsubscribe, checked only for values of 4 and above.
     */
    public final int index;

    public SeriesActionCallback(MainActivity mainActivity, Series series, int i, View view) {
        this.activity = mainActivity;
        this.series = series;
        this.index = i;
        this.itemView = view;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer; unboxing a null throws.
        int intValue = (Integer) obj;
        int defaultColumns = MainActivity.defaultColumns;
        MainActivity mainActivity = this.activity;
        Series series = this.series;
        boolean z = true;
        switch (intValue) {
            case 0:
                MainActivity.selectEpisode(mainActivity, series, true, 4);
                break;
            case 1:
                // Toggle favorite and push it when logged in
                Library library = mainActivity.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    // throw null raises a NullPointerException, so a missing library aborts the
                    // action before any change.
                    throw null;
                }
                boolean favorite = library.toggleFavorite(series);
                String str = series.id;
                CloudSyncManager cloudSyncManager = mainActivity.accountManager;
                if (cloudSyncManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                Intrinsics.checkNotNullParameter(str, "seriesId");
                // The toggle is always applied locally; the push runs on syncExecutor only while
                // logged in.
                if (cloudSyncManager.api.isLoggedIn()) {
                    cloudSyncManager.syncExecutor.execute(new FavoritePushTask(cloudSyncManager, str, favorite));
                }
                Toast.makeText(mainActivity, favorite ? "已收藏" : "已取消收藏", 0).show();
                // The refresh flag is true only when the series was unfavorited and either
                // focusIndex is 3 or Intrinsics.areEqual(currentPage, "updates") holds; adding a favorite
                // always passes false.
                mainActivity.refreshCatalog(str, favorite || mainActivity.focusIndex != 3 && !Intrinsics.areEqual(mainActivity.currentPage, "updates") ? false : z);
                if (favorite) {
                    FavoriteCountRefresher favoriteMonitor = mainActivity.favoriteMonitor;
                    if (favoriteMonitor == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                        throw null;
                    }
                    // Only adding a favorite starts a batch on favoriteMonitor.
                    FavoriteCountRefresher.startBatch(favoriteMonitor);
                    break;
                }
                break;
            case 2:
                // Toggle the watch-later list, newest first, at most 100 entries
                Library library2 = mainActivity.library;
                if (library2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                String str2 = series.id;
                LibraryState snapshot = library2.snapshot();
                Intrinsics.checkNotNullParameter(str2, "id");
                boolean contains = snapshot.videoIds.contains(str2);
                // Removing starts from an empty list and copies every video except this id; adding
                // builds the list from the series and the existing videos.
                List retainAll = !contains ? CollectionsKt.plus(Collections.singletonList(series), snapshot.videos) : new ArrayList();
                if (contains) {
                    Iterator it = snapshot.videos.iterator();
                    while (it.hasNext()) {
                        Object item = it.next();
                        if (!Intrinsics.areEqual(((Series) item).id, str2)) {
                            retainAll.add(item);
                        }
                    }
                }
                List take = CollectionsKt.take(retainAll, 100);
                snapshot.videos = take;
                ArrayList mutSeriesIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(take, 10));
                Iterator it2 = take.iterator();
                while (it2.hasNext()) {
                    mutSeriesIds.add(((Series) it2.next()).id);
                }
                // videoIds is rebuilt from the capped list so it stays in step with videos,
                // including entries dropped by the cap.
                snapshot.videoIds = CollectionsKt.toMutableSet(mutSeriesIds);
                library2.markDirty("later");
                Toast.makeText(mainActivity, contains ? "已移出稍后看" : "已加入稍后看", 0).show();
                // Passes true only when removing while Intrinsics.areEqual(currentPage, "later") holds.
                mainActivity.refreshCatalog(str2, !contains || !Intrinsics.areEqual(mainActivity.currentPage, "later") ? false : z);
                break;
            case 3:
                MainActivity.selectEpisode(mainActivity, series, false, 6);
                break;
            case 4:
            default:
                int i = this.index;
                View view = this.itemView;
                // For option 4, a match with index unsubscribes, otherwise focusIndex 4 opens the
                // item menu and any other focus hides the series; for higher options only a match
                // with index does anything. With index 5, option 4 at focusIndex 2 hides and
                // option 5 unsubscribes.
                if (intValue != 4) {
                    if (intValue == i) {
                        mainActivity.confirmUnsubscribe(series, view);
                    }
                } else if (intValue == i) {
                    mainActivity.confirmUnsubscribe(series, view);
                } else if (mainActivity.focusIndex == 4) {
                    mainActivity.showItemMenu(series, view);
                } else {
                    // Hide the series from recommendations, keeping the last 500 hidden ids
                    Library library3 = mainActivity.library;
                    if (library3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    String str3 = series.id;
                    Intrinsics.checkNotNullParameter(str3, "id");
                    LibraryState snapshot2 = library3.snapshot();
                    snapshot2.removedIds = CollectionsKt.toMutableSet(CollectionsKt.takeLast(CollectionsKt.toMutableList(SetsKt.plus(snapshot2.removedIds, str3)), 500));
                    library3.markDirty("hidden");
                    Toast.makeText(mainActivity, "已隐藏热门推荐，可在设置中恢复", 0).show();
                    mainActivity.refreshCatalog(series.id, true);
                }
                break;
        }
        // Every option returns the same Unit.INSTANCE value.
        return Unit.INSTANCE;
    }
}
