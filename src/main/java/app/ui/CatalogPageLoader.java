/*
 * Loads one catalog page in a single call, choosing the source by tab. Tab 0 reads home or comic
 * pages, tab 2 reads comic pages, and any other tab runs a search. The call is timed with
 * SystemClock.elapsedRealtime, which does not jump when the wall clock changes. The page is
 * returned as is, and any failure is logged and then rethrown unchanged.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;

import com.hongguotv.nativeapp.MainActivity;

import app.media.AppState;
import app.media.CatalogPage;
import app.media.ContentType;

import java.util.List;
import kotlin.jvm.functions.Function0;

public final class CatalogPageLoader implements Function0 {
    public final int tab;
    public final MainActivity activity;
    public final int page;
    public final ContentType type;
    public final String query;

    public CatalogPageLoader(int tab, MainActivity activity, int page, ContentType type, String query) {
        this.tab = tab;
        this.activity = activity;
        this.page = page;
        this.type = type;
        this.query = query;
    }

    @Override
    public final Object invoke() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            CatalogPage seriesCollection;
            if (tab == 0) {
                AppState appState = activity.appState;
                // Home pages are limited to 1..100.
                if (!(1 <= page && page < 101)) {
                    // A page of 0 or 101 fails here before any fetch, and the failure log below
                    // still records it.
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (type == ContentType.COMIC) {
                    seriesCollection = appState.comicPage(page);
                } else {
                    // Non-comic home pages are fetched by offset at 20 per page, so page 3 asks
                    // for offset 40. The COMIC case is handled above, so the second argument is
                    // always false here.
                    seriesCollection = appState.catalog.fetchLandingPage((page - 1) * 20, type == ContentType.COMIC);
                }
            } else if (tab != 2) {
                seriesCollection = activity.appState.searchPage(query, page, type);
            } else {
                seriesCollection = activity.appState.comicPage(page);
            }
            // Success is logged only for non-home tabs. The query appears only for tab 1; other
            // tabs print a dash.
            if (tab != 0) {
                Log.i("HongguoTV", "Catalog ok tab=" + tab + " type=" + type.label + " page=" + page + " q=" + (tab == 1 ? query : "-") + " items=" + ((List) seriesCollection.items).size() + " hasMore=" + seriesCollection.hasMore + " " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms");
            }
            return seriesCollection;
        } catch (Throwable t) {
            // The failure log covers every tab, including home, before the original throwable
            // reaches the caller.
            Log.w("HongguoTV", "Catalog fail tab=" + tab + " type=" + type.label + " page=" + page + " q=" + (tab == 1 ? query : "-") + " " + (SystemClock.elapsedRealtime() - elapsedRealtime) + "ms " + t.getClass().getSimpleName() + ": " + t.getMessage());
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
