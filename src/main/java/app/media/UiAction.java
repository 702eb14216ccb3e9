/*
 * Bundles a deferred UI or loading step as an Function0 whose invoke() switches on kind and casts target
 * and arg to the types that branch expects, so one class stands in for many small callbacks.
 * Callers choose the branch at construction; EntryLoader, for example, builds kind 0 to fetch
 * through an EpisodePrefetchTask. Most branches act on MainActivity, UpdateManager or a dialog and
 * return the shared unit value, while kinds 0, 5 and the default return a computed result.
 */
package app.media;

import app.rank.RankTabs;
import app.ui.AccountTask;
import app.ui.AppDialogs;
import app.ui.BatchPushTask;
import app.ui.CloudSyncManager;
import app.ui.EpisodePrefetchTask;
import app.ui.Library;
import app.ui.MainActivityTask;
import app.ui.FavoriteCountRefresher;
import app.ui.PlayerMenu;
import app.ui.UpdateManager;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import runtime.MutableRef;

public final class UiAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object arg;

    /**
     * Parameter order is target, arg, kind, unlike the field order; swapping target and arg ends
     * in a ClassCastException inside b().
     */
    public UiAction(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        boolean flag = true;
        http.HttpClient fallback = null;
        // Returned by every branch that only performs side effects.
        Unit unit = Unit.INSTANCE;
        Object arg = this.arg;
        Object target = this.target;
        // kind is fixed at construction; any value outside 0 to 15 falls to the default branch
        // instead of failing.
        switch (kind) {
            case 0 -> {
                return ((EpisodePrefetchTask) target).invoke((http.HttpClient) arg);
            }
            case 1 -> {
                ((UpdateManager) target).startDownload((AppUpdate) arg);
                return unit;
            }
            case 2 -> {
                UpdateManager manager = (UpdateManager) target;
                MirrorSource mirror = (MirrorSource) arg;
                // Choosing the mirror already in use does nothing: no preference write, no refresh
                // and no toast. Otherwise the enum name is saved under "mirror" before
                // refreshMirror runs.
                if (mirror != manager.mirror) {
                    manager.mirror = mirror;
                    manager.prefs.edit().putString("mirror", mirror.name()).apply();
                    manager.refreshMirror();
                    manager.showToast("下载线路已选 " + mirror.label);
                }
                return unit;
            }
            case 3 -> {
                UpdateManager manager = (UpdateManager) target;
                Dialog dialog = (Dialog) arg;
                AppUpdate app = manager.pendingUpdate;
                // Postpones the pending update by one day: deferred_until is now plus 86,400,000
                // ms, so a clock of 1,000 ms stores 86,401,000. With no pending update nothing is
                // written, but the dialog is still dismissed.
                if (app != null)
                    manager.prefs.edit().putLong("deferred_code", app.versionCode)
                            .putLong("deferred_until", System.currentTimeMillis() + 86400000L).apply();
                dialog.dismiss();
                return unit;
            }
            case 4 -> {
                PlayerMenu menu = (PlayerMenu)target;
                MutableRef ref = (MutableRef) arg;
                Function3 combiner = (Function3) menu.onJump;
                Integer adapter = menu.position;
                Object text = ref.value;
                // The TextView comes from ref.e; when it is null the branch ends with a thrown
                // exception before onJump is called.
                if (text == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("jump");
                    throw null;
                }
                combiner.invoke(adapter, (TextView) text, new ResponseParser(4, menu));
                return unit;
            }
            case 5 -> {
                FavoriteCountRefresher loader2 = (FavoriteCountRefresher) target;
                Series series = (Series) arg;
                // Returns the episode count stored for series.id, boxed as an Integer; the series
                // must already have an entry in episodeStore.
                return loader2.source.fetchSeriesDetail(series.id).episodes.size();
            }
            case 6 -> {
                Dialog dialog = (Dialog)target;
                MainActivity activity = (MainActivity)arg;
                int defaultColumns = MainActivity.defaultColumns;
                dialog.dismiss();
                CloudSyncManager manager = activity.accountManager;
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                // The dialog is dismissed first, sync is queued on the worker only when logged in,
                // and the toast is shown either way.
                if (manager.api.isLoggedIn())
                    manager.worker.execute(new AccountTask(manager,6));
                Toast.makeText(activity, "已请求同步", 0).show();
                return unit;
            }
            // Kinds 7 and 9 both hand arg to mapper.a; kind 7 also requires arg to be an
            // Exception.
            case 7 -> {
                Function1 mapper = (Function1) target;
                Exception app = (Exception) arg;
                int defaultColumns = MainActivity.defaultColumns;
                mapper.invoke(app);
                return unit;
            }
            case 8 -> {
                MainActivity activity = (MainActivity)arg;
                int defaultColumns = MainActivity.defaultColumns;
                // Any target that is not a DataSourceSession makes this branch a no-op.
                if (target instanceof DataSourceSession) {
                    DataSourceSession session = (DataSourceSession) target;
                    session.close();
                    http.HttpClient client = session.client;
                    // The session is closed first; runInBackground then receives the session's
                    // client, or null when that client is the same object as appState.client.
                    activity.runInBackground(client != activity.appState.client ? client : fallback);
                }
                return unit;
            }
            case 9 -> {
                Function1 mapper = (Function1) target;
                int defaultColumns = MainActivity.defaultColumns;
                mapper.invoke(arg);
                return unit;
            }
            case 10 -> {
                MainActivity activity = (MainActivity)target;
                LabelOption option = (LabelOption)arg;
                int defaultColumns = MainActivity.defaultColumns;
                String category = option.id;
                // Acts only when the chosen category differs from the current one, clearing
                // focusTag before reloading with true and 6.
                if (!Intrinsics.areEqual(activity.category, category)) {
                    activity.category = category;
                    activity.focusTag = "";
                    MainActivity.isFirstLoad(activity, true, 6);
                }
                return unit;
            }
            case 11 -> {
                MainActivity activity = (MainActivity)target;
                ContentType targetType = (ContentType) arg;
                Library library = activity.library;
                if (library == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("library");
                    throw null;
                }
                // Picking the type already shown does nothing. Otherwise saved state is restored,
                // the search text is captured into currentTitle, and every per-type list, adapter,
                // cache and paging field is reset before a reload.
                if (library.getType() != targetType) {
                    activity.restoreSavedState();
                    EditText searchInput = activity.searchInput;
                    EditText searchEditText = searchInput;
                    if (searchInput == null)
                        searchEditText = null;

                    if (searchEditText != null)
                        activity.currentTitle = StringsKt.trim((CharSequence) searchEditText.getText().toString()).toString();

                    Library library2 = activity.library;
                    if (library2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    library2.setType(targetType);
                    // Reuses the kind local as a loop counter, which is harmless because the
                    // switch has already chosen this branch; keys 0 and 1 are dropped from both
                    // episodeViews and coverCache.
                    for (kind = 0; kind < 2; ++kind) {
                        activity.episodeViews.remove(
                                Integer.valueOf(kind));
                        activity.coverCache.remove(
                                Integer.valueOf(kind));
                    }
                    activity.releaseViews();
                    activity.pageNumber = 1;
                    activity.allItems = CollectionsKt.emptyList();
                    activity.hasNextPage = false;
                    activity.rankPositions = null;
                    activity.focusTag = "";
                    activity.adapter = null;
                    activity.episodeList = null;
                    activity.homeContentType = null;
                    boolean reload;
                    // reload is false only when focusIndex is nonzero and StringsKt.isBlank holds for
                    // currentTitle; with focusIndex 0 it is always true.
                    if (activity.focusIndex != 0 && StringsKt.isBlank(activity.currentTitle))
                        reload = false;
                    else reload = flag;
                    MainActivity.isFirstLoad(activity, reload, 2);
                }
                return unit;
            }
            case 12 -> {
                EditText editText = (EditText) target;
                MainActivity activity = (MainActivity) arg;
                int defaultColumns = MainActivity.defaultColumns;
                String keyword = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                // When StringsKt.isBlank holds for the keyword, the input just regains focus and no search
                // runs.
                if (StringsKt.isBlank(keyword))
                    editText.requestFocus();
                else
                    MainActivity.performSearch(activity, keyword);
                return unit;
            }
            case 13 -> {
                MainActivity activity = (MainActivity)target;
                RankTabDef def = (RankTabDef)arg;
                String current = activity.pendingSeriesId;
                String id = def.id;
                // Acts only when the tab id changes. The RankTabDef stored in appState is looked
                // up through RankTabs.findTab(id) rather than taken from def, and paging
                // restarts at page 1.
                if (!Intrinsics.areEqual(current, id)) {
                    activity.pendingSeriesId = id;
                    AppState appState = activity.appState;
                    List all = RankTabDef.TABS;
                    RankTabDef tab = RankTabs.findTab(id);
                    Intrinsics.checkNotNullParameter(tab, "<set-?>");
                    appState.rankTab = tab;
                    activity.pageNumber = 1;
                    activity.focusTag = "";
                    MainActivity.isFirstLoad(activity, true, 6);
                }
                return unit;
            }
            case 14 -> {
                MainActivity activity = (MainActivity) target;
                View content = (View) arg;
                AppDialogs dialogs = activity.tvTools;
                if(dialogs == null){
                    Intrinsics.throwUninitializedPropertyAccessException("tvTools");
                    throw null;
                }
                // Only shows a confirmation dialog for content; the follow-up work is the
                // MainActivityTask(activity, 15) passed as its callback.
                dialogs.showConfirm("清空搜索历史", "清除本机保存的搜索词？", content, new MainActivityTask(activity,15));
                return unit;
            }
            case 15 -> {
                MainActivity activity = (MainActivity)target;
                List list = (List) arg;
                CloudSyncManager manager = activity.accountManager;
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("accountManager");
                    throw null;
                }
                // Every element of list must be a String: each is paired with FALSE for the remote
                // push and later cast to String for local removal.
                ArrayList arrayList
                        = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                for (Object object : list) {
                    Boolean iA = Boolean.FALSE;
                    arrayList.add(new Pair(object, iA));
                }
                // The batch push needs both a login and a non-empty list, while the local removal
                // below always runs, so a logged-out user still loses the favorites locally.
                if (manager.api.isLoggedIn())
                     if (!arrayList.isEmpty())
                        manager.worker.execute(new BatchPushTask(manager, arrayList));
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    Library library1 = activity.library;
                    if (library1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("library");
                        throw null;
                    }
                    library1.removeFavorite(name);
                }
                Toast.makeText(activity, "已取消收藏 " + list.size() + " 部", 0).show();
                activity.isSelectMode = false;
                activity.favoriteIds2.clear();
                activity.focusTag = "";
                // Selection mode and selected ids are cleared before reloading with false and 7.
                MainActivity.isFirstLoad(activity, false, 7);
                return unit;
            }
            default -> {
                // Any other kind needs a Regex target and a String arg, and returns whatever
                // target.find yields.
                return ((Regex) target).find((String) arg, 0);
            }
        }
    }
}
