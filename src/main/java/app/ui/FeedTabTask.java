/*
 * Loads one feed tab as an Function0 whose invoke() returns the result. Kind 1 builds the recommend tab's
 * first page, and every other kind returns appState.load(tab). The recommend path fetches the tab
 * response, parses its tab labels (falling back to and refreshing RecommendRepository.lastTab),
 * and caches the tab's CellConfig in tabCache with a clock stamp. When the first page is empty, it
 * follows the next cursor once. Failures, including a page that ends up with no items and no
 * cursor, leave b() unchanged through sneakyThrow.
 */
package app.ui;

import com.hongguotv.nativeapp.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import org.json.JSONArray;
import org.json.JSONObject;

import app.media.CellConfig;
import app.media.FeedPage;
import app.media.FirstPage;
import app.media.LabelOption;
import app.media.RecommendRepository;

public final class FeedTabTask implements Function0 {
    public final int kind;
    public final MainActivity activity;
    public final String tab;

    public FeedTabTask(MainActivity activity, String tab, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    return this.activity.appState.load(this.tab);
                case 1:
                    {
                        MainActivity mainActivity = this.activity;
                        String tab = this.tab;
                        RecommendRepository recommendRepository = mainActivity.recommendFeed;
                        // recommendFeed must be set before this task runs. When it is null,
                        // Intrinsics.throwUninitializedPropertyAccessException is called with the field name and the branch ends in a throw.
                        if (recommendRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("recommendFeed");
                            throw null;
                        }
                        List emptyList = CollectionsKt.emptyList();
                        JSONObject response = recommendRepository.fetchTabHome(tab);
                        JSONObject data = response.optJSONObject("data");
                        JSONArray tabItems;
                        List list;
                        if (data != null && (tabItems = data.optJSONArray("tab_item")) != null) {
                            IntRange indices = RangesKt.until(0, tabItems.length());
                            ArrayList labelOptions = new ArrayList<>();
                            list = labelOptions;
                            Iterator iterator = indices.iterator();
                            while (((IntIterator) iterator).hasNext()) {
                                JSONObject tabItem = tabItems.optJSONObject(((IntIterator) iterator).nextInt());
                                LabelOption labelOption;
                                String tabType;
                                // A tab_item entry becomes a LabelOption only if it has a non-null
                                // tab_type, read through optNullableString. A missing title
                                // becomes the empty string that optString returns.
                                if (tabItem != null && (tabType = RecommendRepository.optNullableString(tabItem, "tab_type")) != null) {
                                    String title = tabItem.optString("title");
                                    labelOption = new LabelOption(tabType, title);
                                } else {
                                    labelOption = null;
                                }
                                if (labelOption != null) {
                                    labelOptions.add(labelOption);
                                }
                            }
                        } else {
                            list = emptyList;
                        }
                        // Without tabs in the response, reuse the last known tabs.
                        if (list.isEmpty()) {
                            kotlin.Pair lastTab = recommendRepository.lastTab;
                            if (lastTab != null) {
                                list = (List) lastTab.getFirst();
                                if (list == null) {
                                    list = emptyList;
                                }
                            } else {
                                list = emptyList;
                            }
                        }
                        // lastTab is restamped with the current clock value whenever the list is
                        // non-empty. This includes a list just reused from lastTab itself, so each
                        // reuse extends its timestamp.
                        if (!list.isEmpty()) {
                            Object savedAt = recommendRepository.clock.invoke();
                            recommendRepository.lastTab = new kotlin.Pair(list, savedAt);
                        }
                        kotlin.Pair parsed = RecommendRepository.parseTab(response, tab);
                        CellConfig cellConfig = (CellConfig) parsed.getFirst();
                        FeedPage feedPage = (FeedPage) parsed.getSecond();
                        ConcurrentHashMap tabCache = recommendRepository.tabCache;
                        Object cachedAt = recommendRepository.clock.invoke();
                        // The CellConfig is cached for the tab before any further page fetch, so
                        // it stays cached even if the final empty check throws.
                        tabCache.put(tab, new kotlin.Pair(cellConfig, cachedAt));
                        // An empty first page with a cursor: load the next page instead.
                        if (((List) feedPage.items).isEmpty() && feedPage.nextCursor.length() > 0) {
                            Object nextResult;
                            try {
                                // The follow-up fetch reuses the CellConfig with the cursor, 0L
                                // and the empty list. A failure there is swallowed and the empty
                                // first page is kept.
                                nextResult = recommendRepository.fetchCells(tab, cellConfig, feedPage.nextCursor, 0L, emptyList);
                            } catch (Throwable failure) {
                                nextResult = ResultKt.createFailure(failure);
                            }
                            FeedPage nextPage = (FeedPage) (nextResult instanceof Result.Failure ? null : nextResult);
                            if (nextPage != null) {
                                feedPage = nextPage;
                            }
                        }
                        FirstPage firstPage = new FirstPage(cellConfig, feedPage, list);
                        // Only a page with no items and no cursor is an error. An empty page that
                        // still has a cursor is returned, so later loading can continue from it.
                        if (((List) feedPage.items).isEmpty() && feedPage.nextCursor.length() == 0) {
                            throw new IOException("推荐流暂无内容");
                        }
                        return firstPage;
                    }
                default:
                    return this.activity.appState.load(this.tab);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable propagates as is and the
        // declared return is never reached.
        throw (T) thrown;
    }
}
