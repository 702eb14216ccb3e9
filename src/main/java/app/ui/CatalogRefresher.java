/*
 * Applies a loaded CatalogPage to the activity and rebuilds the item row in container. When mode
 * is 0 and step is 1 this is a home refresh. A non-empty page is then also cached in memory,
 * stamped with the time and queued as a snapshot. If another tab is shown, nothing else changes; if the user is in the player, or a tools or
 * update dialog is showing, only the refresh banner changes. Otherwise the page replaces the
 * activity's item list and paging state before the row is redrawn.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hongguotv.nativeapp.MainActivity;

import app.media.CatalogPage;
import app.media.ContentType;
import app.media.Series;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class CatalogRefresher implements Function1 {
    public final int mode;
    public final int step;
    public final MainActivity activity;
    public final ContentType type;
    public final LinearLayout container;
    public final boolean forceShow;

    public CatalogRefresher(int mode, int step, MainActivity activity, ContentType type, LinearLayout container, boolean forceShow) {
        this.mode = mode;
        this.step = step;
        this.activity = activity;
        this.type = type;
        this.container = container;
        this.forceShow = forceShow;
    }

    @Override
    public final Object invoke(Object result) {
        CatalogPage page = (CatalogPage) result;
        boolean hasMore = page.hasMore;
        Object items = page.items;
        MainActivity mainActivity = this.activity;
        if (mode == 0 && step == 1) {
            Library library = mainActivity.library;
            library.data();
            // An empty page leaves the previous cache, timestamp and queued snapshot in place.
            if (!((List) items).isEmpty()) {
                long now = System.currentTimeMillis();
                // The home cache keeps the first 30 items, with descriptions cut to 1500 characters.
                Iterable firstItems = CollectionsKt.take((Iterable) items, 30);
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstItems, 10));
                for (Series series : (Iterable<Series>) firstItems) {
                    list.add(Series.copy$default(series, StringsKt.take(series.description, 1500), null, 0, 119));
                }
                // The same list and time go to the in-memory cache, the timestamp map and the
                // snapshot, so all three agree for this type. The queue key is "home-" followed by
                // the type's key.
                library.homeCache.put(type, new CatalogPage(list, hasMore, null));
                Long savedAt = now;
                library.homeSavedAt.put(type, savedAt);
                String key = "home-".concat(type.key);
                CachedPageSnapshot payload = new CachedPageSnapshot(list, hasMore, now);
                library.cloudCatalog.enqueue(MapsKt.mapOf(new Pair(key, payload)));
            }
            // When the home type no longer matches homeContentType, homeContentType is updated first
            // and a HomeTask is submitted, so each change queues one task.
            if (mainActivity.homeContentType != mainActivity.library.homeType()) {
                mainActivity.homeContentType = mainActivity.library.homeType();
                mainActivity.executor.submit(new HomeTask(mainActivity, 1));
            }
        }
        // A hot page that comes while another tab is shown leaves that tab's list and paging alone.
        if (mode == 0 && container != mainActivity.catalogContent) {
            return Unit.INSTANCE;
        }
        if (mode == 0 && step == 1) {
            Dialog toolsDialog;
            Dialog updateDialog;
            // While the user is busy elsewhere, only the banner announces the new rows.
            if (mainActivity.inPlayer
                    || ((toolsDialog = (Dialog) mainActivity.tvTools.items) != null && toolsDialog.isShowing())
                    || ((updateDialog = mainActivity.updater.dialog) != null && updateDialog.isShowing())) {
                HomeHeader homeHeader = mainActivity.catalogList;
                if (homeHeader != null) {
                    TextView refresh = homeHeader.getRefresh();
                    if (refresh != null) {
                        refresh.setText("\u70ed\u95e8\u5df2\u66f4\u65b0 \u00b7 \u6309\u786e\u8ba4\u67e5\u770b");
                    }
                }
                HomeHeader homeHeader2 = mainActivity.catalogList;
                if (homeHeader2 != null) {
                    View refresh = homeHeader2.getRefresh();
                    if (refresh != null) {
                        // The banner's click listener is given this page, and the method returns
                        // before the activity's list, paging state or row are touched.
                        refresh.setOnClickListener(new ApplyClickListener(mainActivity, page, 0));
                    }
                }
                return Unit.INSTANCE;
            }
        }
        mainActivity.allItems = (List) items;
        mainActivity.hasNextPage = hasMore;
        mainActivity.rankPositions = page.ranking;
        ArrayList focusOrder = mainActivity.focusOrder;
        boolean rowFocused = false;
        // Focus is checked before removeAllViews, because removing the views drops it. rowFocused,
        // and cachedFocus or forceShow, are then passed to addItemRow.
        for (int i = 0; i < focusOrder.size(); i++) {
            if (((View) focusOrder.get(i)).hasFocus()) {
                rowFocused = true;
                break;
            }
        }
        boolean cachedFocus = false;
        for (Object view : mainActivity.cachedStates.values()) {
            if (((View) view).hasFocus()) {
                cachedFocus = true;
                break;
            }
        }
        LinearLayout linearLayout = this.container;
        linearLayout.removeAllViews();
        MainActivity.addItemRow(mainActivity, linearLayout, rowFocused, cachedFocus || this.forceShow, 8);
        // Only mode 6 moves focus to searchButton after the rebuild, and only when that view exists.
        if (mode == 6) {
            View view = mainActivity.searchButton;
            if (view != null) {
                view.requestFocus();
            }
        }
        return Unit.INSTANCE;
    }
}
