/*
 * Carries up to three untyped payloads plus an integer kind, so one Runnable class can deliver
 * many unrelated small jobs to a Handler or executor. run() casts first, second and third to
 * whatever types the chosen kind expects, and never checks them, so a task built with a mismatched
 * kind fails with a ClassCastException. Many kinds act only if the state they captured is still
 * current, such as the active dialog, the requested video id, the visible screen or the catalog
 * scroll view, so a stale post does nothing. Kind 6 ends by posting a kind-7 task to
 * activity.mainHandler with its page result, and kind 5 ends by posting a RankRefreshTask there.
 */
package app.player;

import app.media.DataSourceSession;
import app.media.FeedItem;
import app.media.FeedPage;
import app.media.RankRequest;
import app.media.SeriesDetail;
import app.media.VideoCard;
import app.media.BackupProgress;
import app.ui.AppDialogs;
import app.ui.UpdateManager;
import app.ui.FeedPreviewListener;
import app.ui.FocusLinker;
import app.ui.Library;
import app.ui.MainActivityCallbacks;
import app.ui.RankRefreshTask;
import app.ui.VideoPlayerController;
import app.ui.VideoSourceFactory;

import android.app.Dialog;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.window.SurfaceSyncGroup;

import androidx.media3.ui.PlayerView;

import com.hongguotv.nativeapp.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import q.b0_2;
import runtime.Results;

/** Runs one of several small tasks posted to handlers; {@link #kind} selects which one. */
public final class MainTask implements java.lang.Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 15 falls through to the default
     * audio-release branch.
     */
    public final int kind;
    /**
     * The meaning and type of first, second and third depend entirely on kind.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * kind is the last constructor argument even though it is the first field, as in the kind-7
     * task built as (activity, page, rankId, 7).
     */
    public MainTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        switch (kind) {
            // Takes an event time from the collector reached through the owner's renderer, then
            // emits event id 1017 carrying the format and the evaluation wrapped in a G.g_2.
            case 0: {
                B1.c_2 owner = (B1.c_2) this.first;
                q.q_2 format = (q.q_2) this.second;
                x.d_2 evaluation = (x.d_2) this.third;
                J.S_2 renderer = (J.S_2) owner.f;
                String tag = t.K_2.a;
                y.g_2 collector = ((x.u_2) renderer).a.r_3;
                y.a_2 eventTime = collector.L();
                collector.M(eventTime, 1017, new G.g_2(eventTime, format, evaluation));
                return;
            }
            case 1: {
                UpdateManager updater = (UpdateManager) this.first;
                Dialog dialog = (Dialog) this.second;
                View button = (Button) this.third;
                // The button is focused only while its dialog is still the updater's active one,
                // so a post that arrives after another dialog replaced it does nothing.
                if (updater.dialog == dialog) {
                    button.requestFocus();
                }
                return;
            }
            // Delivers a resolved data session for vid. If the controller has since requested
            // another vid, the session is closed here so it is not left open; otherwise the
            // controller takes it and playback of the preview begins.
            case 2: {
                VideoPlayerController controller = (VideoPlayerController) this.first;
                String vid = (String) this.second;
                DataSourceSession session = (DataSourceSession) this.third;
                if (Intrinsics.areEqual(controller.currentUrl, vid)) {
                    MainActivity activity = controller.activity;
                    if (!Intrinsics.areEqual(controller.currentUrl, vid)) {
                        session.close();
                    } else {
                        // The pending request is finished, so it is cleared, and the controller
                        // now holds the session and records vid as playing.
                        controller.pendingRequest = null;
                        controller.source = session;
                        controller.preparedUrl = vid;
                        // keep the screen on while the preview plays
                        activity.getWindow().addFlags(128);
                        x.z_2 player = controller.player;
                        // The player is created only on the first delivered preview and reused
                        // afterwards, so the FeedPreviewListener is attached once, bound to the
                        // vid of that first preview.
                        if (player == null) {
                            x.l_2 builder = new x.l_2(activity, new MainActivityCallbacks(activity, 2),
                                    new MainActivityCallbacks(activity, 3));
                            r.g_2.A(!builder.A);
                            builder.A = true;
                            player = new x.z_2(builder);
                            controller.player = player;
                            PlayerView playerView = controller.playerView;
                            if (playerView != null) {
                                playerView.setPlayer(player);
                            }
                            player.U(new q.d_2(3), false);
                            FeedPreviewListener listener = new FeedPreviewListener(controller, vid);
                            player.m.a(listener);
                        }
                        // Each delivery builds a fresh media source around this session, with its
                        // own extractor and load-policy objects.
                        VideoSourceFactory sourceFactory = new VideoSourceFactory(session, 0);
                        L.l_2 extractors = new L.l_2();
                        E.I_2 progressiveFactory = new E.I_2(0, extractors);
                        new A.b_2(0);
                        C.H_2 loadPolicy = new C.H_2(3);
                        b0_2 clippingConfig = new b0_2();
                        A0.A_2 emptyKeys = A0.C_2.e;
                        A0.U_2 emptyTracks = A0.U_2.h;
                        List emptyList = Collections.EMPTY_LIST;
                        q.x_2 metadata = q.x_2.a;
                        String previewUri = "hongguotv://preview/".concat(vid);
                        Uri uri;
                        if (previewUri == null) {
                            uri = null;
                        } else {
                            uri = Uri.parse(previewUri);
                        }
                        q.w_2 configuration = uri != null ? new q.w_2(uri, "video/mp4", emptyTracks) : null;
                        q.z_2 mediaItem = new q.z_2(vid, new q.u_2(clippingConfig), configuration, new q.v_2(),
                                q.C_2.C, metadata);
                        E.J_2 mediaSource = new E.J_2(mediaItem, sourceFactory, progressiveFactory, loadPolicy,
                                1048576);
                        player.g0();
                        // The player is handed a one-element list that holds only this preview's
                        // source.
                        List sources = Collections.singletonList(mediaSource);
                        player.g0();
                        player.V(sources, true);
                        player.j(5, 0L);
                        player.P();
                        player.g0();
                        player.d0(1, true);
                    }
                } else {
                    session.close();
                }
                return;
            }
            // Failure path of the same resolve request: it logs and notifies the controller only
            // when vid is still the requested one, so failures of superseded previews stay silent.
            case 3: {
                VideoPlayerController controller = (VideoPlayerController) this.first;
                String vid = (String) this.second;
                Throwable error = (Exception) this.third;
                if (Intrinsics.areEqual(controller.currentUrl, vid)) {
                    String simpleName = error.getClass().getSimpleName();
                    String message = error.getMessage();
                    // The message is passed through StringsKt.take with 160 before logging; a null
                    // message is logged as the text null by string concatenation.
                    String shortMessage = message != null ? StringsKt.take(message, 160) : null;
                    Log.w("HongguoTV",
                            "feed preview resolve fail vid=" + vid + " " + simpleName + ": " + shortMessage);
                    controller.onPreviewFailed();
                }
                return;
            }
            // Stores the episode list under key only when no list is cached there yet, so the
            // first list to arrive for a key is kept.
            case 4: {
                MainActivity activity = (MainActivity) this.first;
                String key = (String) this.second;
                List episodes = (List) this.third;
                LinkedHashMap episodeLists = activity.episodeLists;
                if (episodeLists.get(key) == null) {
                    episodeLists.put(key, episodes);
                }
                // When the player controls are showing they are rebuilt, passing the focused
                // child's text, or null when that child is not a TextView or has no text.
                if (Intrinsics.areEqual(activity.currentScreen, "player") && activity.controlsShown) {
                    ViewGroup controls = activity.controls;
                    // controls must be set whenever controlsShown is true; if it is not, Intrinsics.throwUninitializedPropertyAccessException
                    // is called and the task ends by throwing.
                    if (controls == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("controls");
                        throw null;
                    }
                    View focusedChild = controls.getFocusedChild();
                    TextView view;
                    if (focusedChild instanceof TextView) {
                        view = (TextView) focusedChild;
                    } else {
                        view = null;
                    }
                    String focusedLabel = null;
                    if (view != null) {
                        CharSequence text = view.getText();
                        if (text != null) {
                            focusedLabel = text.toString();
                        }
                    }
                    activity.rebuildControls(focusedLabel);
                }
                return;
            }
            // Calls warmUpRank for the request and turns any throwable into a Result.Failure result, so a
            // failure is only logged. The RankRefreshTask is posted to the main handler in both
            // outcomes.
            case 5: {
                MainActivity activity = (MainActivity) this.first;
                RankRequest request = (RankRequest) this.second;
                LinearLayout layout = (LinearLayout) this.third;
                Object result;
                try {
                    result = activity.repository.warmUpRank(request.rankId, request.period);
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                Throwable failure = Results.exceptionOrNull(result);
                if (failure != null) {
                    Log.w("HongguoTV", "rank warmup FAIL: " + failure.getMessage());
                }
                activity.mainHandler.post(new RankRefreshTask(activity, layout));
                return;
            }
            // Loads a rank page, passing the current number of rankItems as the first argument, so
            // with 20 items already loaded the call is loadRankPage(20, section, rankId).
            case 6: {
                MainActivity activity = (MainActivity) this.first;
                String section = (String) this.second;
                String rankId = (String) this.third;
                Object result;
                try {
                    result = activity.repository.loadRankPage(((List) activity.rankItems).size(), section, rankId);
                } catch (Throwable t) {
                    result = ResultKt.createFailure(t);
                }
                List empty = CollectionsKt.emptyList();
                Boolean noMore = Boolean.FALSE;
                Triple fallback = new Triple(empty, noMore, null);
                // An Result.Failure failure is swapped for the fallback page with an empty list and FALSE,
                // so the kind-7 task always receives an Triple.
                Triple page = (Triple) (result instanceof Result.Failure ? fallback : result);
                activity.mainHandler.post(new MainTask(activity, page, rankId, 7));
                return;
            }
            case 7: {
                MainActivity activity = (MainActivity) this.first;
                Triple page = (Triple) this.second;
                String rankId = (String) this.third;
                // The more marker is removed whatever the page holds, before the emptiness and
                // screen checks.
                activity.loadingKeys.remove("more");
                // An empty page, including the fallback produced after a failure, sets rankHasMore
                // to false.
                if (((List) page.getFirst()).isEmpty()) {
                    activity.rankHasMore = false;
                }
                // The catalog is re-rendered only if it still shows this rank, matched as rank:
                // followed by the id, so rankId 12 needs catalogKey rank:12.
                if (Intrinsics.areEqual(activity.currentScreen, "catalog") && Intrinsics.areEqual(activity.catalogKey, "rank:" + rankId)) {
                    MainActivity.renderCatalog(activity, false, 7);
                }
                return;
            }
            // Runs when a series detail arrives for key, and acts only on the catalog screen. On
            // tab 5 it refreshes every library card's status line and rebinds focus, and on any
            // catalog tab it may update the poster slot for key.
            case 8: {
                MainActivity activity = (MainActivity) this.first;
                String key = (String) this.second;
                SeriesDetail detail = (SeriesDetail) this.third;
                String screen = activity.currentScreen;
                LinkedHashMap posterSlots = activity.posterSlots;
                if (Intrinsics.areEqual(screen, "catalog")) {
                    if (activity.focusIndex == 5 && Intrinsics.areEqual(activity.currentScreen, "catalog")) {
                        for (Object item : activity.libraryCards.entrySet()) {
                            Map.Entry entry = (Map.Entry) item;
                            String id = (String) entry.getKey();
                            View value = (View) entry.getValue();
                            Library library = activity.library;
                            if (library == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("library");
                                throw null;
                            }
                            BackupProgress progress = library.progress(id);
                            String status;
                            // With libraryFilter 0, cards without progress are skipped; any other
                            // filter gives them the alternate label. Cards with progress show
                            // episodeIndex + 1 over the episode count, so index 2 with 10 episodes
                            // reads 3/10, and with no known count the current episode also stands
                            // as the total, reading 3/3.
                            if (activity.libraryFilter == 0) {
                                if (progress == null) {
                                    continue;
                                }
                                int episode = progress.episodeIndex + 1;
                                Integer total = activity.episodeCount(id);
                                status = "\u5df2\u89c2\u770b \u00b7 " + episode + "/"
                                        + (total != null ? total.intValue() : episode) + " \u96c6";
                            } else if (progress == null) {
                                status = "\u5df2\u4e0a\u7ebf \u00b7 \u8ffd\u66f4\u4e2d";
                            } else {
                                int episode = progress.episodeIndex + 1;
                                Integer total = activity.episodeCount(id);
                                status = "\u5df2\u89c2\u770b \u00b7 " + episode + "/"
                                        + (total != null ? total.intValue() : episode) + " \u96c6";
                            }
                            ViewGroup group;
                            if (value instanceof ViewGroup) {
                                group = (ViewGroup) value;
                            } else {
                                group = null;
                            }
                            if (group == null) {
                                continue;
                            }
                            // the status line is the card's last child
                            View childAt = group.getChildAt(group.getChildCount() - 1);
                            TextView view;
                            if (childAt instanceof TextView) {
                                view = (TextView) childAt;
                            } else {
                                view = null;
                            }
                            // A card is skipped when its last child is not a TextView or already
                            // shows the same text, so setText runs only on a real change.
                            if (view == null || Intrinsics.areEqual(view.getText().toString(), status)) {
                                continue;
                            }
                            view.setText(status);
                        }
                        // The focus linker is bound to the first card, in feedCards order, that
                        // has an entry in cardViews; nothing is bound if no card has one or no
                        // linker exists.
                        Iterator iterator = activity.feedCards.iterator();
                        VideoCard focusCard = null;
                        while (iterator.hasNext()) {
                            VideoCard card = (VideoCard) iterator.next();
                            if (activity.cardViews.containsKey(card.id)) {
                                focusCard = card;
                                break;
                            }
                        }
                        if (focusCard != null) {
                            FocusLinker linker = activity.focusLinker;
                            if (linker != null) {
                                linker.bind(focusCard, activity.cardView(focusCard));
                            }
                        }
                    }
                    // The poster changes only when a slot exists for key, StringsKt.isBlank accepts its
                    // stored text, and the detail has a non-empty cover URL. The image is cleared,
                    // the cover is loaded, and the slot is replaced with one that records the URL.
                    kotlin.Pair slot = (kotlin.Pair) posterSlots.get(key);
                    if (slot != null) {
                        Object imageView = slot.getFirst();
                        if (StringsKt.isBlank((CharSequence) slot.getSecond())) {
                            String coverUrl = detail.series.cover;
                            if (coverUrl.length() > 0) {
                                ImageView view = (ImageView) imageView;
                                view.setImageDrawable(null);
                                activity.loadImage(view, coverUrl);
                                posterSlots.put(key, new kotlin.Pair(imageView, coverUrl));
                            }
                        }
                    }
                }
                return;
            }
            // Applies the result of loading more feed items for tab. feedLoadingMore is reset
            // before any check, so even a dropped or failed result lets the next request start.
            case 9: {
                MainActivity activity = (MainActivity) this.first;
                String tab = (String) this.second;
                Object result = this.third;
                activity.feedLoadingMore = false;
                // The result is ignored if the activity is destroyed, the catalog has left tab 1,
                // or feedTab no longer matches the tab the request was made for.
                if (!activity.isDestroyed() && activity.focusIndex == 1 && Intrinsics.areEqual(activity.feedTab, tab)) {
                    // The result is either a FeedPage or a Result.Failure failure. On success the cursor,
                    // session id and hasMore are stored before any view is touched.
                    if (!(result instanceof Result.Failure)) {
                        FeedPage page = (FeedPage) result;
                        String cursor = page.cursor;
                        Object items = page.items;
                        boolean hasMore = page.hasMore;
                        activity.feedCursor = cursor;
                        activity.feedSessionId = page.sessionId;
                        activity.feedHasMore = hasMore;
                        ArrayList freshItems = new ArrayList<>();
                        Iterator iterator = ((Iterable) items).iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            FeedItem item = (FeedItem) next;
                            // seenFeedIds.add returns false for an id already seen, so cards
                            // repeated across pages are dropped; reasons, by contrast, are
                            // recorded for every item with a non-empty reason, repeats included.
                            if (activity.seenFeedIds.add(item.card.id)) {
                                freshItems.add(next);
                            }
                        }
                        for (Iterator all = ((Iterable) items).iterator(); all.hasNext();) {
                            FeedItem item = (FeedItem) all.next();
                            if (item.reason.length() > 0) {
                                activity.feedReasons.put(item.card.id, item.reason);
                            }
                        }
                        // feedCards is rebuilt from the current cards and only the fresh cards, so
                        // repeated items never enter it.
                        List currentCards = activity.feedCards;
                        int capacity = CollectionsKt.collectionSizeOrDefault(freshItems, 10);
                        ArrayList freshCards = new ArrayList<>(capacity);
                        int freshCount = freshItems.size();
                        int i = 0;
                        while (i < freshCount) {
                            Object next = freshItems.get(i);
                            i++;
                            freshCards.add(((FeedItem) next).card);
                        }
                        activity.feedCards = CollectionsKt.plus(currentCards, freshCards);
                        activity.catalogHasMore = hasMore;
                        TextView status = activity.feedStatus;
                        if (status != null) {
                            status.setText("");
                        }
                        View statusView = activity.feedStatus;
                        if (statusView != null) {
                            statusView.setVisibility(8);
                        }
                        LinearLayout feedList = activity.feedList;
                        TextView moreButton = activity.feedMoreButton;
                        // When the feed list, more button and scroll view all exist, the fresh
                        // rows are appended in place; otherwise the whole catalog content is
                        // rebuilt from scratch.
                        if (activity.focusIndex == 1 && feedList != null && moreButton != null
                                && activity.catalogScroll != null) {
                            int count = freshItems.size();
                            int index = 0;
                            int position = 0;
                            while (position < count) {
                                Object next = freshItems.get(position);
                                position++;
                                int nextIndex = index + 1;
                                // index starts at 0 and only grows, so this guard never throws.
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                LinearLayout row = activity.buildFeedRow(((FeedItem) next).card,
                                        index == CollectionsKt.getLastIndex(freshItems));
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                                params.bottomMargin = activity.dp(8);
                                feedList.addView(row, params);
                                index = nextIndex;
                            }
                            // move the "more" button back to the end of the list
                            feedList.removeView(moreButton);
                            feedList.addView(moreButton);
                            // The label counts every card in feedCards, not just this page. When
                            // no more pages exist the button is disabled, cannot take focus, and
                            // is dimmed to alpha 0.4.
                            moreButton.setText("\u66f4\u591a\u63a8\u8350  \u00b7  \u5df2\u52a0\u8f7d "
                                    + activity.feedCards.size() + " \u6761");
                            moreButton.setEnabled(activity.feedHasMore);
                            moreButton.setFocusable(activity.feedHasMore);
                            moreButton.setAlpha(activity.feedHasMore ? 1.0F : 0.4F);
                            // Focus order is recomputed after rows were added and the button
                            // moved.
                            activity.updateFocusOrder(feedList);
                        } else {
                            LinearLayout content = activity.catalogContent;
                            if (content != null) {
                                content.removeAllViews();
                                MainActivity.renderCatalogContent(activity, content, false, false, 12);
                            }
                        }
                    }
                    // For a failure result the exceptionOrNull check yields its throwable. The status line then
                    // shows a retry message, and items already loaded stay in place.
                    Throwable failure = Results.exceptionOrNull(result);
                    if (failure != null) {
                        Log.w("HongguoTV", "Feed more fail tab=" + tab + " " + failure.getMessage());
                        TextView status = activity.feedStatus;
                        if (status != null) {
                            status.setText("\u52a0\u8f7d\u66f4\u591a\u5931\u8d25\uff0c\u53ef\u518d\u6309\u4e00\u6b21");
                        }
                        View statusView = activity.feedStatus;
                        if (statusView != null) {
                            statusView.setVisibility(0);
                        }
                    }
                }
                return;
            }
            // Scrolls the catalog only as far as needed to show row, and only if scrollView is
            // still the catalog's. A row above the viewport is scrolled to its top; a row below is
            // scrolled so its bottom meets the viewport bottom, clamped at 0; a fully visible row
            // keeps the current offset. Example: height 500, scrollY 0 and row bottom 700 give a
            // target of 200.
            case 10: {
                MainActivity activity = (MainActivity) this.first;
                ScrollView scrollView = (ScrollView) this.second;
                View row = (LinearLayout) this.third;
                if (activity.catalogScroll == scrollView) {
                    int top;
                    if (row.getTop() < scrollView.getScrollY()) {
                        top = row.getTop();
                    } else {
                        int bottom = row.getBottom();
                        int scrollY = scrollView.getScrollY();
                        if (bottom > scrollView.getHeight() + scrollY) {
                            top = row.getBottom() - scrollView.getHeight();
                            if (top < 0) {
                                top = 0;
                            }
                        } else {
                            top = scrollView.getScrollY();
                        }
                    }
                    scrollView.smoothScrollTo(0, top);
                }
                return;
            }
            case 11: {
                AppDialogs dialogs = (AppDialogs) this.first;
                Dialog dialog = (Dialog) this.second;
                TextView textView = (TextView) this.third;
                // The error text is set only while this dialog is still the active one.
                if (dialogs.items == dialog) {
                    textView.setText("\u65e0\u6cd5\u5f00\u542f\u624b\u673a\u8f93\u5165\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5\u3002");
                }
                return;
            }
            case 12: {
                AppDialogs dialogs = (AppDialogs) this.first;
                Dialog dialog = (Dialog) this.second;
                ViewGroup container = (LinearLayout) this.third;
                // When the dialog is still active its contents are replaced by a single message
                // view with text size 17.
                if (dialogs.items == dialog) {
                    container.removeAllViews();
                    container.addView(dialogs.createTextView(
                            "\u4e8c\u7ef4\u7801\u5df2\u8fc7\u671f\uff0c\u8bf7\u5173\u95ed\u540e\u91cd\u65b0\u6253\u5f00\u3002",
                            17.0F));
                }
                return;
            }
            // Runs only when the surface view has a root surface control, which Android returns as
            // null for a view not attached to a window; then even the action is skipped. Otherwise
            // it creates a sync group, stores it on syncHelper, adds the root control, runs the
            // action, and then calls C.b_2.u on the root control.
            case 13: {
                A.b_2 syncHelper = (A.b_2) this.first;
                SurfaceView surfaceView = (SurfaceView) this.second;
                C.j_2 action = (C.j_2) this.third;
                AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                if (rootSurfaceControl != null) {
                    SurfaceSyncGroup group = v0.y_2.c();
                    syncHelper.b = group;
                    r.g_2.A(group.add(rootSurfaceControl, new v0.C_2()));
                    action.run();
                    C.b_2.u(rootSurfaceControl, C.v_2.e());
                }
                return;
            }
            case 14: {
                x.O_2 holder = (x.O_2) this.first;
                A0.z_2 queue = (A0.z_2) this.second;
                E.r_2 periodId = (E.r_2) this.third;
                y.g_2 collector = holder.c;
                A0.U_2 periods = queue.f();
                C.p_2 tracker = collector.d;
                q.O_2 player = collector.g;
                // The tracker receives the queue's period list. f is set to the first period and g
                // to periodId only when the list is non-empty.
                tracker.c = A0.C_2.j(periods);
                if (!periods.isEmpty()) {
                    tracker.f = (E.r_2) periods.get(0);
                    tracker.g = periodId;
                }
                // tracker.e is built only once, while it is still null, from the player, the
                // periods, f and b.
                if (tracker.e == null) {
                    tracker.e = C.p_2.b(player, (A0.C_2) tracker.c, (E.r_2) tracker.f, (q.Q_2) tracker.b);
                }
                tracker.e(((x.z_2) player).z());
                return;
            }
            case 15: {
                x.U_2 owner = (x.U_2) this.first;
                Pair pair = (Pair) this.second;
                E.o_2 loadData = (E.o_2) this.third;
                // The pair supplies the Integer and the E.r_2 that are passed with loadData to
                // owner.b.i.E.
                owner.b.i.E((Integer) pair.first, (E.r_2) pair.second, loadData);
                return;
            }
            // Flushes and releases the audio track. The finally block still runs if either call
            // throws, so the listener notification and the shared counter update always happen.
            default: {
                AudioTrack audioTrack = (AudioTrack) this.first;
                Handler handler = (Handler) this.second;
                t.r_2 listener = (t.r_2) this.third;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // Posting to a handler whose looper thread has died would not be delivered, so
                    // the listener notification is posted only while that thread is alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new C.j_2(26, listener));
                    }
                    // shut the shared release executor down once the last pending release is done
                    synchronized (z.E_2.q_3) {
                        // z.E_2.s counts pending releases under the z.E_2.q_3 lock; the release
                        // that brings it to 0 shuts the executor down and clears z.E_2.r.
                        if (--z.E_2.s == 0) {
                            ExecutorService executor = z.E_2.r;
                            executor.shutdown();
                            z.E_2.r = null;
                        }
                    }
                }
                return;
            }
        }
    }
}
