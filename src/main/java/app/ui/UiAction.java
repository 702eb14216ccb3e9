/*
 * One-argument callback whose kind picks one of three handlers; all three share the activity,
 * payload, view and flag given at construction. Kind 0 applies a category first-page result to
 * MainActivity's feed state, then either reloads the whole page or rebuilds only the list. Kind 1
 * applies a decoder choice from a popup and restarts playback when the choice changes. Any other
 * kind handles a failed series load by showing an error with a retry or a coming-soon reservation
 * page. Every branch touches views and activity fields directly, so it has to run on the main
 * thread.
 */
package app.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import collections.CollectionUtils;
import collections.EmptyList;
import kotlin.Unit;
import app.media.BackupSettings;
import app.media.CategoryTab;
import app.media.DecodeMode;
import app.media.FeedPage;
import app.media.FirstPage;
import app.media.Series;
import app.media.SeriesDetail;
import app.media.VideoCard;
import kotlin.jvm.functions.Function1;
import player.PlayerControl;
import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import runtime.Checks;
import runtime.MutableRef;
import text.StringUtils;

// 回调：0 处理分类首页结果，1 切换解码方式，其余处理剧集加载失败。
public final class UiAction implements Function1 {
    public final int kind;
    public final MainActivity activity;
    public final Object payload;     // 分类名 / 解码方式 / 剧集
    public final View view;          // 列表容器 / 解码按钮 / 详情区
    /**
     * In kind 0 it forces focus back onto the list after the rebuild. In kind 1 it selects the
     * shorter label prefix. Otherwise it is passed into the retry MainActionTask.
     */
    public final boolean flag;

    public UiAction(MainActivity activity, Object payload, View view, boolean flag, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
        this.view = view;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0: {
                FirstPage it = (FirstPage) p0;
                Checks.notNullParam(it, "first");
                MainActivity activity = this.activity;
                String category = (String) payload;
                LinearLayout listContainer = (LinearLayout) view;

                List tabs = it.tabs;
                FeedPage feedPage = it.page;
                // These flags are cleared before the staleness check, so even a discarded result
                // ends the refreshing state.
                activity.isRefreshing = false;
                activity.feedPending = false;

                // The result is dropped if the activity is destroyed, focusIndex has moved off 1,
                // or the category changed since the request. For example, a reply for one category
                // that arrives after the user switched to another is ignored.
                if (activity.isDestroyed() || activity.focusIndex != 1 || !Checks.areEqual(activity.category, category)) {
                    return Unit.INSTANCE;
                }

                // 分类标签有变化时整页重建，否则只刷新列表
                boolean catChanged;
                // The check compares ordered key lists. An empty tab list counts as unchanged, so
                // an empty reply never replaces the existing categories.
                if (!tabs.isEmpty()) {
                    ArrayList newKeys = new ArrayList(CollectionUtils.sizeOrDefault(tabs));
                    Iterator tabIterator = tabs.iterator();
                    while (tabIterator.hasNext()) {
                        newKeys.add(((CategoryTab) tabIterator.next()).key);
                    }
                    Iterable oldTabs = activity.categories;
                    ArrayList oldKeys = new ArrayList(CollectionUtils.sizeOrDefault(oldTabs));
                    for (Object tab : oldTabs) {
                        oldKeys.add(((CategoryTab) tab).key);
                    }
                    // ArrayList.equals compares element by element, so the same keys in a new
                    // order also count as a change.
                    catChanged = !newKeys.equals(oldKeys);
                } else {
                    catChanged = false;
                }
                if (catChanged) {
                    activity.categories = tabs;
                }
                activity.subtitleText = category;

                String reportId = feedPage.reportId;
                Object items = feedPage.items;
                boolean hasMore = feedPage.hasMore;
                activity.reportId = reportId;
                activity.lastPositionMs = feedPage.position;
                // hasArtwork takes the same hasMore value that is later stored in hasNextPage.
                activity.hasArtwork = hasMore;

                TextView emptyView = activity.shuffleButton;
                if (emptyView != null) {
                    emptyView.setText("换一批");
                }

                // 按剧集 id 去重
                activity.favoriteIds.clear();
                ArrayList favoriteItems = new ArrayList();
                Iterator iterator = ((Iterable) items).iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    // favoriteIds is cleared first, so the Set.add result keeps only the first
                    // card for each series id on this page. For example, cards for ids A, B, A
                    // keep A and B.
                    if (activity.favoriteIds.add(((VideoCard) element).series.id)) {
                        favoriteItems.add(element);
                    }
                }

                // Caps the status map: once it holds more than 800 entries it is emptied
                // completely, rather than evicting old entries, before this page's statuses go in.
                if (activity.episodeStates.size() > 800) {
                    activity.episodeStates.clear();
                }
                Iterator episodeIterator = ((Iterable) items).iterator();
                while (episodeIterator.hasNext()) {
                    VideoCard videoCard = (VideoCard) episodeIterator.next();
                    // This loop walks all items, not the deduplicated list. Cards with an empty
                    // statusText leave any earlier status for that id in place.
                    if (videoCard.statusText.length() > 0) {
                        activity.episodeStates.put(videoCard.series.id, videoCard.statusText);
                    }
                }

                ArrayList seriesList = new ArrayList(CollectionUtils.sizeOrDefault(favoriteItems));
                Iterator seriesIterator = favoriteItems.iterator();
                while (seriesIterator.hasNext()) {
                    seriesList.add(((VideoCard) seriesIterator.next()).series);
                }
                // allItems holds the Series of the deduplicated cards, in their original order.
                activity.allItems = seriesList;

                activity.hasNextPage = hasMore;
                // Clearing the adapter and setting the page number to 1 makes the next load
                // continue from this fresh first page.
                activity.rankPositions = null;
                activity.pageNumber = 1;

                if (catChanged) {
                    // A changed tab row needs the full page rebuilt, so the list-only path below
                    // is skipped.
                    MainActivity.reloadPage(activity, false, 7);
                } else {
                    // 只重建列表，并记下焦点原先是否在标签行或列表里
                    ArrayList focusable = activity.focusOrder;
                    boolean hasFocus = false;
                    int focusCount = focusable.size();
                    for (int k = 0; k < focusCount; k++) {
                        if (((View) focusable.get(k)).hasFocus()) {
                            hasFocus = true;
                            break;
                        }
                    }
                    boolean hasFocus2 = false;
                    Collection episodeStates = activity.cachedStates.values();
                    Iterator iterator2 = episodeStates.iterator();
                    while (iterator2.hasNext()) {
                        if (((View) iterator2.next()).hasFocus()) {
                            hasFocus2 = true;
                            break;
                        }
                    }
                    listContainer.removeAllViews();
                    // The two focus flags let addItemRow put focus back on the tab row or on the
                    // list after removeAllViews has dropped the focused view. flag forces the list
                    // case even when nothing there had focus.
                    MainActivity.addItemRow(activity, listContainer, hasFocus, hasFocus2 || flag, 8);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = this.activity;
                DecodeMode decodeMode = (DecodeMode) payload;
                TextView labelButton = (TextView) view;
                Dialog buttonRow = (Dialog) p0;
                Checks.notNullParam(buttonRow, "popup");

                // Restart the current episode only when the decode mode actually changes;
                // the popup always dismisses.
                Library library = activity.library;
                // library is checked for null on each read, and Checks.uninitialized is given the
                // field name.
                if (library == null) {
                    Checks.uninitialized("library");
                    throw null;
                }
                // Captured before the setting is written, because after the write below, comparing
                // the library's mode with decodeMode would always be equal.
                boolean changed = library.decodeMode() != decodeMode;

                Library library2 = activity.library;
                if (library2 == null) {
                    Checks.uninitialized("library");
                    throw null;
                }
                Checks.notNullParam(decodeMode, "value");
                if (decodeMode != library2.decodeMode()) {
                    // The backup settings are replaced by a copy built with the new decode mode,
                    // and the mode's name is saved under the "decoder" key. Nothing is written
                    // when the mode is unchanged.
                    library2.settings().settings = BackupSettings.copy(library2.settings().settings, 0, 0.0f, false, null, null, false, false, decodeMode, 127);
                    library2.saveSetting(decodeMode.name(), "decoder");
                }
                buttonRow.dismiss();
                // Any choice other than SOFTWARE clears isActive. Choosing SOFTWARE leaves it as
                // it was.
                if (decodeMode != DecodeMode.SOFTWARE) {
                    activity.isActive = false;
                }

                // Buttons tagged "playback-settings" keep their own text; other buttons are
                // relabelled. For example, with flag set, a mode whose label is X reads "解码 X".
                if (!Checks.areEqual(labelButton.getTag(), "playback-settings")) {
                    String prefix = flag ? "解码 " : "解码方式  ·  ";
                    TextView textView = labelButton;
                    String str = decodeMode.label;
                    textView.setText(prefix.concat(str));
                }

                // Restarts only on the player screen of a live activity. It reloads the current
                // episode at the current position and keeps the play state, which comes from the
                // player if one exists and from isActive2 otherwise.
                if (changed && Checks.areEqual(activity.currentScreen, "player") && !activity.destroyed) {
                    int epIdx = activity.currentEpisodeIndex;
                    long seekMs = activity.currentPositionMs();
                    PlayerControl playerControl = activity.player;
                    MainActivity.seekToPosition(activity, epIdx, seekMs, playerControl != null ? playerControl.playWhenReady() : activity.isActive2, 8);
                }
                return Unit.INSTANCE;
            }
            default: {
                MainActivity activity = this.activity;
                Series series = (Series) payload;
                LinearLayout actionsLayout = (LinearLayout) view;
                Throwable t = (Throwable) p0;
                Checks.notNullParam(t, "problem");
                String message = t.getMessage();
                // Any failure whose message is null or lacks the empty-episode-list text shows the
                // error in actionsLayout, with a MainActionTask (code 1) that retries the same
                // series.
                if (message == null || !StringUtils.contains(message, "分集列表为空", false)) {
                    activity.showError(actionsLayout, t, new MainActionTask(activity, series, flag, 1));
                } else {
                    // 尚未上线的剧：显示预约页
                    String str = series.badge;
                    String title = series.title;
                    String str2 = StringUtils.isBlank(str) ? "未上线" : str;
                    // Records a detail built from a copy of the series made with str2, with
                    // AppConfig.EMPTY as its episode list, while the page below is built from the
                    // original series fields.
                    activity.currentSeries = new SeriesDetail(Series.copy(series, null, str2, 0, 111), EmptyList.INSTANCE);
                    int i = activity.colorDim;
                    activity.fullscreenSwitching = true;
                    String str3 = series.badge;
                    ViewGroup linearLayout = activity.buildPageWithTitle(title);
                    ScrollView scrollView = new ScrollView(activity);
                    LinearLayout linearLayout2 = activity.createColumnLayout();
                    linearLayout2.setPadding(0, activity.dpToPx(24), 0, activity.dpToPx(16));
                    scrollView.addView(linearLayout2);
                    // Width -1 is MATCH_PARENT. Height 0 with weight 1 lets the scroll area fill
                    // all the vertical space left under the title.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
                    layoutParams.weight = 1.0f;
                    linearLayout.addView(scrollView, layoutParams);
                    LinearLayout linearLayout3 = activity.createRowLayout();
                    linearLayout3.setPadding(0, 0, 0, activity.dpToPx(12));
                    ImageView imageView = new ImageView(activity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // The cover is sized 123 by 174 dp, converted to pixels for the current screen
                    // density.
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(activity.dpToPx(123), activity.dpToPx(174));
                    layoutParams2.rightMargin = activity.dpToPx(24);
                    linearLayout3.addView(imageView, layoutParams2);
                    activity.loadArtwork(imageView, series.cover);
                    LinearLayout linearLayout4 = activity.createColumnLayout();
                    // Zero width with weight 1 makes the text column fill the rest of the row
                    // beside the cover; -2 is WRAP_CONTENT.
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2);
                    layoutParams3.weight = 1.0f;
                    linearLayout3.addView(linearLayout4, layoutParams3);
                    TextView titleView = activity.createTextView(title, 26.0f, activity.COLOR_NORMAL);
                    // Style 1 is Typeface.BOLD. Titles longer than two lines end in an ellipsis.
                    titleView.setTypeface(null, 1);
                    titleView.setMaxLines(2);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    linearLayout4.addView(titleView);
                    String str4 = series.tags;
                    if (StringUtils.isBlank(str4)) {
                        str4 = "未上线剧集";
                    }
                    String str5 = str4;
                    TextView infoView = activity.createTextView("即将上线  ·  " + str5, 13.0f, i);
                    infoView.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8));
                    linearLayout4.addView(infoView);
                    // The badge line appears only when the original series badge is non-blank. No
                    // default text is used here.
                    if (!StringUtils.isBlank(str3)) {
                        linearLayout4.addView(activity.createTextView(str3, 13.0f, activity.COLOR_SELECTED));
                    }
                    linearLayout2.addView(linearLayout3);
                    TextView noticeView = activity.createTextView("该剧尚未上线，暂无分集。上线后可在预约页收到提醒。", 14.0f, i);
                    noticeView.setPadding(0, activity.dpToPx(12), 0, activity.dpToPx(12));
                    linearLayout2.addView(noticeView);
                    CloudSyncManager accountController = activity.accountManager;
                    if (accountController == null) {
                        Checks.uninitialized("accountManager");
                        throw null;
                    }
                    // 是否已预约该剧
                    List arrayList = accountController.reservations;
                    boolean z = false;
                    int reservationCount = arrayList.size();
                    for (int k = 0; k < reservationCount; k++) {
                        // A linear scan of the account's reservations by series id decides the
                        // button's initial text.
                        if (Checks.areEqual(((Reservation) arrayList.get(k)).id, series.id)) {
                            z = true;
                            break;
                        }
                    }
                    // The ref lets FavoriteAction reach its own button, which only exists once
                    // addControlButton returns. The ref is filled straight after that call.
                    MutableRef mutableRef = new MutableRef();
                    String str6 = z ? "已预约 · 点击取消" : "预约提醒";
                    FavoriteAction favoriteAction = new FavoriteAction(mutableRef, activity, series, 0);
                    TextView addControlButton = activity.addControlButton(linearLayout2, str6, false, favoriteAction);
                    mutableRef.value = addControlButton;
                    addControlButton.setTextSize(16.0f);
                    activity.addControlButton(linearLayout2, "‹ 返回", false, new ShowToolsTask(activity, 16));
                    Object obj = mutableRef.value;
                    // Focus goes to the reservation button, so key navigation starts there.
                    if (obj != null) {
                        ((TextView) obj).requestFocus();
                    } else {
                        Checks.uninitialized("reserveBtn");
                        throw null;
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
