/*
 * Dispatches the activity's paging, selection, playback, history and account actions by an integer
 * code fixed at construction. b() switches on that code and changes fields of the shared
 * MainActivity, usually finishing with refreshScreen$default. Every branch returns Unit.INSTANCE except
 * the default branch, which returns a Boolean. Some codes chain into others: the menu from 24
 * offers 6, whose confirm dialog runs 13, and 26 confirms through a UiAction. Codes that need
 * library, dialogs, accountManager or favoriteMonitor pass that field's name to Intrinsics.throwUninitializedPropertyAccessException and throw
 * while it is null, so they must run only after the activity has assigned those fields.
 */
package app.ui;

import android.app.Dialog;
import android.widget.TextView;
import android.widget.Toast;

import com.hongguotv.nativeapp.MainActivity;

import app.media.BackupProgress;
import app.media.HongguoAccount;
import app.media.Series;
import app.media.SeriesDetail;
import app.media.LibraryState;
import app.media.UiAction;
import app.player.MainTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Runs one of the activity's UI callbacks, selected by {@link #actionId}. */
public final class MainActivityTask implements Function0 {
    /**
     * Codes 0 to 28 each pick one action in b(); any other value runs the default availability
     * check.
     */
    public final int actionId;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        int format = this.actionId;
        // CollectionsKt.emptyList() becomes the new histories value in code 13 and the new shelves value in code
        // 15.
        List emptyList = CollectionsKt.emptyList();
        // i is reused as the episode bound in code 28 and as the 0 or 1 result in the default
        // branch; starting at 0 makes both default to no.
        int i = 0;
        MainActivity mainActivity = this.activity;
        Unit unit = Unit.INSTANCE;
        switch (format) {
            case 0:
                format = MainActivity.defaultColumns;
                // A placeholder page reading "reading local records" is shown before loadLibrary
                // starts, so the screen is not blank while loading.
                mainActivity.addPlaceholder(mainActivity.buildPageWithTitle(null), "正在读取本机记录…");
                mainActivity.loadLibrary();
                return unit;
            case 1:
                // No lower bound is checked here; code 3 is the variant that stops at page 1.
                mainActivity.pageNumber--;
                MainActivity.refreshScreen$default(mainActivity, !mainActivity.isPlaybackActive(), 6);
                return unit;
            case 2:
                mainActivity.pageNumber++;
                MainActivity.refreshScreen$default(mainActivity, !mainActivity.isPlaybackActive(), 6);
                return unit;
            case 3:
                format = mainActivity.pageNumber;
                // Steps back only from page 2 or higher: page 3 becomes 2, while page 1 stays 1
                // and nothing is redrawn.
                if (format > 1) {
                    format--;
                    mainActivity.pageNumber = format;
                    mainActivity.focusTag = "";
                    MainActivity.refreshScreen$default(mainActivity, !mainActivity.isPlaybackActive(), 6);
                }
                return unit;
            case 4:
                format = MainActivity.defaultColumns;
                // Codes 4 and 18 both only call reportPlayback.
                mainActivity.reportPlayback();
                return unit;
            case 5:
                Set set = mainActivity.loadingKeys;
                // Set.add returns false when "more" is already held, so a repeat request does
                // nothing until the key is removed; nothing happens either when hasNextPage is
                // false.
                if (mainActivity.hasNextPage && set.add("more")) {
                    mainActivity.isLocked = true;
                    mainActivity.maxItems += 10;
                    // Worked example: with 20 cached items and maxItems raised from 10 to 20, the
                    // cache already covers the new limit, so the key is released and the screen is
                    // just redrawn.
                    if (((List) mainActivity.cachedData).size() >= mainActivity.maxItems) {
                        set.remove("more");
                        MainActivity.refreshScreen$default(mainActivity, false, 7);
                    } else {
                        Pair pair = mainActivity.rankFilter;
                        String str = (String) pair.getFirst();
                        String str2 = (String) pair.getSecond();
                        // The two rankFilter strings go to a MainTask on the executor; on this
                        // path the branch leaves "more" in loadingKeys.
                        mainActivity.executor.submit(new MainTask(mainActivity, str, str2, 6));
                    }
                }
                return unit;
            case 6:
                AppDialogs appDialogs2 = mainActivity.tvTools;
                if (appDialogs2 != null) {
                    // The dialog says all local watch progress will be deleted and favorites kept;
                    // accepting runs code 13.
                    appDialogs2.showConfirm("清空观看记录", "将删除本机所有观看进度，收藏会保留。", mainActivity.titleView2, new MainActivityTask(mainActivity, 13));
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                throw null;
            case 7:
                MainActivity.refreshScreen$default(mainActivity, true, 6);
                return unit;
            case 8:
                format = MainActivity.defaultColumns;
                mainActivity.handleBack();
                return unit;
            case 9:
                format = MainActivity.defaultColumns;
                // Codes 9, 10 and 11 differ only in the tag passed to openDetail.
                mainActivity.openDetail("resume");
                return unit;
            case 10:
                format = MainActivity.defaultColumns;
                mainActivity.openDetail("hot");
                return unit;
            case 11:
                format = MainActivity.defaultColumns;
                mainActivity.openDetail("fresh");
                return unit;
            case 12:
                format = MainActivity.defaultColumns;
                // The redraw and the favoriteMonitor batch run only while the activity is alive
                // and isLoading is set; the accountManager backfill below runs in either case.
                if (!mainActivity.isDestroyed() && mainActivity.isLoading) {
                    MainActivity.refreshScreen$default(mainActivity, true, 6);
                    FavoriteCountRefresher favoriteMonitor = mainActivity.favoriteMonitor;
                    if (favoriteMonitor != null) {
                        FavoriteCountRefresher.startBatch(favoriteMonitor);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("favoriteMonitor");
                        throw null;
                    }
                }
                CloudSyncManager cloudSyncManager = mainActivity.accountManager;
                if (cloudSyncManager != null) {
                    cloudSyncManager.backfillMissingDetails();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                throw null;
            case 13:
                Library libraryStore2 = mainActivity.library;
                if (libraryStore2 != null) {
                    LibraryState libraryState = libraryStore2.libraryState();
                    // histories and the historyByVid index are cleared together so neither keeps
                    // entries the other lacks; deletedIds is reset to SetsKt.emptySet() before "progress"
                    // and "watched" are passed to record.
                    libraryState.histories = emptyList;
                    libraryState.historyByVid.clear();
                    libraryState.deletedIds = SetsKt.emptySet();
                    libraryStore2.record("progress", "watched");
                    mainActivity.focusTag = "";
                    MainActivity.refreshScreen$default(mainActivity, false, 7);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            case 14:
                format = MainActivity.defaultColumns;
                // Codes 14 and 22 run the same resets of network flag, reportId, position, artwork
                // flag and subtitle before a full redraw.
                mainActivity.hasNetwork = true;
                mainActivity.reportId = "";
                mainActivity.lastPositionMs = 0L;
                mainActivity.hasArtwork = false;
                mainActivity.subtitleText = "";
                MainActivity.refreshScreen$default(mainActivity, true, 6);
                return unit;
            case 15:
                Library libraryStore3 = mainActivity.library;
                if (libraryStore3 != null) {
                    // Replacing shelves is followed by passing "searches" to record.
                    libraryStore3.libraryState().shelves = emptyList;
                    libraryStore3.record("searches");
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            case 16:
                MainActivity.refreshScreen$default(mainActivity, false, 7);
                return unit;
            case 17:
                mainActivity.pageNumber = 2;
                mainActivity.focusTag = "";
                MainActivity.refreshScreen$default(mainActivity, true, 6);
                return unit;
            case 18:
                format = MainActivity.defaultColumns;
                mainActivity.reportPlayback();
                return unit;
            case 19:
                format = MainActivity.defaultColumns;
                mainActivity.togglePlayPause();
                return unit;
            case 20:
                CloudSyncManager cloudSyncManager2 = mainActivity.accountManager;
                if (cloudSyncManager2 != null) {
                    // The logout request is best effort: any Throwable is swallowed, so local
                    // sign-out always proceeds. It runs on the account worker, as the other
                    // account requests do; AccountTask 11 then clears cookies, ids, token and
                    // account fields whether or not it succeeded, saves them and refreshes the
                    // screen.
                    HongguoAccount passportClient = cloudSyncManager2.api;
                    cloudSyncManager2.worker.execute(() -> {
                        try {
                            passportClient.httpGet(passportClient.passportUrl + "/logout/?passport_jssdk_version=3.0.16&passport_jssdk_type=normal&aid=2503&language=zh&account_sdk_source=web", passportClient.siteUrl + "/main/writer/login");
                        } catch (Throwable unused) {
                        }
                        new AccountTask(cloudSyncManager2, 11).run();
                    });
                    // 0 is Toast.LENGTH_SHORT; the text says the user has logged out.
                    Toast.makeText(mainActivity, "已退出登录", 0).show();
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                throw null;
            case 21:
                // Episode 0 has no predecessor, so the seek to the previous index, at position 0L,
                // runs only from index 1 upward.
                if (mainActivity.currentEpisodeIndex > 0) {
                    MainActivity.seekToPosition$default(mainActivity, mainActivity.currentEpisodeIndex - 1, 0L, false, 14);
                }
                return unit;
            case 22:
                format = MainActivity.defaultColumns;
                mainActivity.hasNetwork = true;
                mainActivity.reportId = "";
                mainActivity.lastPositionMs = 0L;
                mainActivity.hasArtwork = false;
                mainActivity.subtitleText = "";
                MainActivity.refreshScreen$default(mainActivity, true, 6);
                return unit;
            case 23:
                // The selection is emptied on both entering and leaving select mode, so every
                // session starts with nothing chosen.
                mainActivity.isSelectMode = !mainActivity.isSelectMode;
                mainActivity.favoriteIds2.clear();
                mainActivity.focusTag = "";
                MainActivity.refreshScreen$default(mainActivity, false, 7);
                return unit;
            case 24:
                Library libraryStore4 = mainActivity.library;
                if (libraryStore4 != null) {
                    // Menu titles follow the order of histories, and the same list goes to
                    // MainActivityListAction; the extra clear-records button reruns code 6's
                    // confirm.
                    List list = libraryStore4.libraryState().histories;
                    AppDialogs appDialogs3 = mainActivity.tvTools;
                    if (appDialogs3 != null) {
                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                        for (Object obj : list) {
                            arrayList.add(((BackupProgress) obj).series.title);
                        }
                        MainActivityListAction mainActivityListAction = new MainActivityListAction(mainActivity, list, 0);
                        MainActivityTask mainActivityTask = new MainActivityTask(mainActivity, 6);
                        appDialogs3.showMenu("选择要管理的观看记录", arrayList, mainActivity.titleView2, mainActivityListAction, "清空记录", mainActivityTask);
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("library");
                throw null;
            case 25:
                java.util.Set set3 = mainActivity.favoriteIds2;
                Iterable collectItems = mainActivity.collectItems();
                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(collectItems, 10));
                for (Object obj2 : collectItems) {
                    arrayList3.add(((Series) obj2).id);
                }
                // Select-all toggle: fewer selected ids than listed items selects all, otherwise
                // none. With 3 of 5 selected the set becomes all 5; with 5 of 5 it becomes empty.
                int size = set3.size();
                int size2 = arrayList3.size();
                set3.clear();
                if (size < size2) {
                    set3.addAll(arrayList3);
                }
                // The label shows the unfavorite count, such as 5 after selecting all, and the
                // other view switches between select all and select none.
                TextView textView = mainActivity.errorView;
                if (textView != null) {
                    textView.setText("取消收藏(" + set3.size() + ")");
                }
                TextView textView2 = mainActivity.nextPageView;
                if (textView2 != null) {
                    textView2.setText(set3.isEmpty() ? "全选" : "全不选");
                }
                // Every listed id is refreshed, not just changed ones, because the set was rebuilt
                // from scratch.
                for (Object seriesId : arrayList3) {
                    mainActivity.refreshFavoriteMark((String) seriesId);
                }
                return unit;
            case 26:
                // An empty selection does nothing; otherwise the message built from
                // the count, such as 4 series, warns that cloud and local favorites are both
                // deleted, and confirming runs UiAction code 15 with the list.
                List list2 = CollectionsKt.toMutableList(mainActivity.favoriteIds2);
                if (!list2.isEmpty()) {
                    AppDialogs appDialogs4 = mainActivity.tvTools;
                    if (appDialogs4 != null) {
                        appDialogs4.showConfirm("批量取消收藏", "将取消收藏选中的 " + list2.size() + " 部剧集，云端与本机同步删除。", mainActivity.errorView, new UiAction(mainActivity, list2, 15));
                        return unit;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                return unit;
            case 27:
                format = MainActivity.defaultColumns;
                // Unlike code 23's toggle, this always leaves select mode and empties the
                // selection.
                mainActivity.isSelectMode = false;
                mainActivity.favoriteIds2.clear();
                mainActivity.focusTag = "";
                MainActivity.refreshScreen$default(mainActivity, false, 7);
                return unit;
            case 28:
                MainActivity mainActivity2 = this.activity;
                format = mainActivity2.currentEpisodeIndex;
                SeriesDetail seriesDetail = mainActivity2.currentSeries;
                if (seriesDetail != null) {
                    List episodes = seriesDetail.episodes;
                    if (episodes != null) {
                        // i stays 0 when there is no current series or episode list, which blocks
                        // any seek.
                        i = CollectionsKt.getLastIndex(episodes);
                    }
                }
                // Advances only below the bound from CollectionsKt.getLastIndex: if it returns 5, index 4 moves to
                // 5 while index 5 stays.
                if (format < i) {
                    MainActivity.seekToPosition$default(mainActivity2, mainActivity2.currentEpisodeIndex + 1, 0L, false, 14);
                }
                return unit;
            default:
                // True when the catalog screen is shown and no dialog is open.
                if (mainActivity.isLoading) {
                    Library libraryStore = mainActivity.library;
                    if (libraryStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    } else if (libraryStore.isReady() && Intrinsics.areEqual(mainActivity.currentScreen, "catalog")) {
                        AppDialogs appDialogs = mainActivity.tvTools;
                        if (appDialogs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                            throw null;
                        }
                        Dialog dialog = (Dialog) appDialogs.items;
                        // items from tvTools is cast to Dialog, and a null dialog counts as
                        // closed.
                        if (dialog == null || !dialog.isShowing()) {
                            i = 1;
                        }
                    }
                }
                // i reaches 1 only when every check passed; any failed check keeps its initial 0
                // and returns false.
                return Boolean.valueOf(i != 0);
        }
    }
}
