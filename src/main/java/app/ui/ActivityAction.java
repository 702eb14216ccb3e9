/*
 * Runs one of several activity actions, picked by the integer given at construction, so one Function0
 * type can serve as many callbacks. Each invoke reads the activity's screen name, focused tab,
 * page and flags when it runs, not when it was built. It then calls back into MainActivity, which
 * holds all the state the branches share. Most branches return Unit, but the position branches
 * return a Long, so callers must know which id they created.
 */
package app.ui;

import android.widget.TextView;

import kotlin.Unit;
import app.media.DialogAction;
import kotlin.jvm.functions.Function0;
import player.PlayerControl;
import com.hongguotv.nativeapp.MainActivity;

import java.util.Map;
import runtime.Checks;

public final class ActivityAction implements Function0 {
    /**
     * Selects the branch in invoke; ids 15 and above all take the position branch, since default
     * repeats case 15.
     */
    public final int actionId;
    public final MainActivity activity;

    public ActivityAction(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        int actionId = this.actionId;
        long position = -1L;
        Long playerPosition = null;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        // Player-only actions (0, 5, 6) check both resumed and the player screen, so a callback
        // that fires after the user leaves playback does nothing.
        switch (actionId) {
            case 0:
                if (activity.resumed && Checks.areEqual(activity.currentScreen, "player")) {
                    activity.changeEpisode(false);
                }
                return unit;
            case 1:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    activity.reloadContent();
                    return unit;
                }
            case 2:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    activity.renderContent();
                    return unit;
                }
            case 3:
                {
                    // Detail is reloaded only when a series is shown and no load is already
                    // running, so a second request is not stacked on one in flight.
                    if (Checks.areEqual(activity.currentScreen, "detail") && activity.detailSeries != null && !activity.detailLoading) {
                        activity.reloadDetail();
                    }
                    // Tab 0 refreshes the catalog list in place without reopening it, while tabs 3
                    // and 5 reopen the catalog through openCatalog$default; every matched tab ends
                    // with renderContent, and other tabs get only the detail reload above.
                    if (activity.focusIndex == 0) {
                        if (Checks.areEqual(activity.currentScreen, "catalog")) {
                            CatalogView catalogView = activity.catalogView;
                            if (catalogView != null) {
                                catalogView.update(activity.catalogItems(), false);
                            }
                        }
                        activity.renderContent();
                    }
                    int tab = activity.focusIndex;
                    if (tab == 3 || tab == 5) {
                        if (Checks.areEqual(activity.currentScreen, "catalog")) {
                            MainActivity.openCatalog$default(activity, false, 7);
                        }
                        activity.renderContent();
                    }
                    return unit;
                }
            case 4:
                {
                    // Pages 3 and 4 are dropped from the cache first so that reloadContent cannot
                    // serve them from stale entries.
                    Map pageCache = activity.pageCache;
                    pageCache.remove(Integer.valueOf(3));
                    pageCache.remove(Integer.valueOf(4));
                    activity.reloadContent();
                    if (activity.resumed) {
                        Library library = activity.library;
                        if (library == null) {
                            Checks.fail("library");
                            throw null;
                        }
                        if (library.hasContent() && Checks.areEqual(activity.currentScreen, "catalog")) {
                            int tab = activity.focusIndex;
                            // Reopening and scrolling to the top happen only on tab 4, or on tab 0
                            // while still on page 1; for example, tab 0 on page 2 keeps its list
                            // and scroll position.
                            if (tab == 4 || tab == 0 && activity.pageNumber == 1) {
                                MainActivity.openCatalog$default(activity, false, 7);
                                CatalogView catalogView = activity.catalogView;
                                if (catalogView != null) {
                                    catalogView.clear();
                                    catalogView.scrollTo(0);
                                }
                            }
                        }
                    }
                    // The account refresh runs whether or not the activity is resumed; a null
                    // accountManager ends the call with an exception instead.
                    CloudSyncManager accountManager = activity.accountManager;
                    if (accountManager == null) {
                        Checks.fail("accountManager");
                        throw null;
                    }
                    accountManager.refresh();
                    return unit;
                }
            case 5:
                if (activity.resumed && Checks.areEqual(activity.currentScreen, "player")) {
                    activity.seekStep(true);
                }
                return unit;
            case 6:
                if (activity.resumed && Checks.areEqual(activity.currentScreen, "player")) {
                    activity.seekStep(false);
                }
                return unit;
            case 7:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    // Builds and shows a dialog with a fixed license text and one close button
                    // whose DialogAction id is 11.
                    AppDialogs builder = new AppDialogs(activity, "开源许可");
                    builder.state = "本原生版以 GPL-3.0 发布。\n内容协议与加密处理移植自 drpys（22261ad）。\nAndroidX Media3 / OkHttp：Apache-2.0\nKotlin：Apache-2.0\nBouncy Castle：MIT\n完整源码和许可证见 GitHub：example-dev/tv-updates。";
                    builder.addAction("关闭", new DialogAction(11));
                    builder.buildDialog(null);
                    return unit;
                }
            case 8:
                {
                    MainActivity current = this.activity;
                    // Restarts playback of the series, episode and source currently stored on the
                    // activity.
                    MainActivity.play$default(current, current.playingSeries, current.playingEpisode, current.playingSource, 8);
                    return unit;
                }
            case 9:
                {
                    MainActivity current = this.activity;
                    Library library = current.library;
                    if (library == null) {
                        Checks.fail("library");
                        throw null;
                    }
                    // Retention is set to 720 before replaying, so the replay already runs with
                    // that setting.
                    library.setRetention(720);
                    MainActivity.play$default(current, current.playingSeries, current.playingEpisode, current.playingSource, 8);
                    return unit;
                }
            case 10:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    activity.changeEpisode(true);
                    return unit;
                }
            case 11:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    // Stops automatic retry and tells the user the watch position is kept;
                    // playbackText must already exist or the call throws.
                    activity.stopRetry();
                    TextView playbackText = activity.playbackText;
                    if (playbackText == null) {
                        Checks.fail("playbackText");
                        throw null;
                    }
                    playbackText.setText("自动重试已停止，观看位置已保留。");
                    return unit;
                }
            case 12:
                {
                    int speedMax = MainActivity.DEFAULT_SPEED_MAX;
                    // Filters are cleared before the catalog is reopened, so the reopened list is
                    // built without them.
                    activity.clearFilters();
                    MainActivity.openCatalog$default(activity, false, 7);
                    return unit;
                }
            case 13:
                // Moves forward only when the activity reports more pages, and clears focusTag so
                // no old item is refocused on the new page; the boolean passed is true only
                // outside a search.
                if (activity.hasMorePages) {
                    activity.pageNumber++;
                    activity.focusTag = "";
                    MainActivity.openCatalog$default(activity, !activity.isSearching(), 6);
                }
                return unit;
            case 14:
                // Clears the category and its title, then jumps to page 2 with the flag set to
                // true, so the catalog reloads with no category.
                activity.category = null;
                activity.categoryTitle = null;
                activity.pageNumber = 2;
                activity.focusTag = "";
                MainActivity.openCatalog$default(activity, true, 6);
                return unit;
            case 15:
                {
                    // A pending seek wins over the player's own position, and -1 is returned when
                    // neither exists; for example, no player and no pending seek gives -1.
                    Long pending = activity.pendingSeekPosition;
                    if (pending != null) {
                        position = pending;
                    } else {
                        PlayerControl player = activity.player;
                        if (player != null) {
                            playerPosition = player.currentPosition();
                        }
                        if (playerPosition != null) {
                            position = playerPosition;
                        }
                    }
                    return position;
                }
            default:
                {
                    Long pending = activity.pendingSeekPosition;
                    if (pending != null) {
                        position = pending;
                    } else {
                        PlayerControl player = activity.player;
                        if (player != null) {
                            playerPosition = player.currentPosition();
                        }
                        if (playerPosition != null) {
                            position = playerPosition;
                        }
                    }
                    return position;
                }
        }
    }
}
