/*
 * Robolectric tests drive the app's library features: the danmaku overlay, media-session transport
 * keys, playback recovery after the network drops, the diagnostics log, the long-press item menu
 * and batch management of favorites. beforeStart picks preferences by the test method's name
 * prefix. Tests starting with "danmakuOff" begin with danmaku disabled, and tests starting with
 * "favoritePush" begin logged in with one favorite already saved. Most tests reach playback
 * through playFirstEpisode, then check rendered screen text, the stub server's recorded requests,
 * preferences and public activity fields. transport and setNetwork reach into the media session
 * and connectivity manager to raise the events the system would send.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import app.ui.CachedFrame;
import app.ui.DanmakuRow;
import app.ui.Diagnostics;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tools.AppRunner;
import tools.AppTest;

public class LibraryTest extends AppTest {
    /**
     * First series on the home screen; the assertions treat its id as 7401000000000000004, the id
     * that appears in the hidden list once it is hidden.
     */
    private static final String SHOW = "外卖小哥是首富";
    /**
     * Request line a favorite push would produce; the push tests assert it never reaches the
     * server.
     */
    private static final String SHELF_UPDATE = "POST api5-normal-lq.fqnovel.com /reading/bookapi/bookshelf/video/update/v";

    @Override
    protected void beforeStart() throws Exception {
        super.beforeStart();
        // These preferences are written after the base setup in beforeStart, so the app finds them
        // on its first load.
        if (test.getMethodName().startsWith("danmakuOff")) {
            prefs("native-library-v1").edit().putBoolean("danmaku", false).commit();
        }
        if (test.getMethodName().startsWith("favoritePush")) {
            // A session cookie and user id make the app treat the account as logged in, so changes
            // to favorites try to sync.
            prefs("native-account-v1").edit().putString("cookies", "sessionid=stub-session").putString("user_id", "880000001").putString("user_name", "测试观众").commit();
            // One saved favorite, 归来之日 with id 7401000000000000001, which
            // favoritePushOfBatchUnfavoriteKeepsTheLocalRemoval removes.
            prefs("native-library-v1").edit().putString("favorites", "[{\"id\":\"7401000000000000001\",\"title\":\"归来之日\",\"badge\":\"全 12 集\",\"tags\":\"都市 · 逆袭\"}]")
                    .commit();
        }
    }

    /** Opens the first series of the home screen and plays episode 1 until it runs. */
    private void playFirstEpisode() throws Exception {
        waitFor(SHOW, 10000);
        play("click " + SHOW);
        waitFor("播放 第 1 集", 10000);
        play("click 播放 第 1 集");
        // The title line joins series and episode with two spaces, a middle dot and two spaces;
        // the wait needs both a live player and that text.
        until(() -> activity.player != null && activity.player.isPlaying() && AppRunner.screen().contains(SHOW + "  ·  第 1 集"), 10000);
    }

    /** The callback the app gave its media session, which the system calls for transport keys. */
    private MediaSession.Callback transport() throws Exception {
        // Two reflection hops: the session's mCallback field holds a wrapper object, and that
        // wrapper's own mCallback field holds the callback the app registered.
        Field handler = MediaSession.class.getDeclaredField("mCallback");
        handler.setAccessible(true);
        Object h = handler.get(activity.mediaSession);
        Field cb = h.getClass().getDeclaredField("mCallback");
        cb.setAccessible(true);
        return (MediaSession.Callback) cb.get(h);
    }

    /** Switches the device's network and tells the registered connectivity callbacks, as the system does. */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = activity.connectivityManager;
        // Connected installs a connected Wi-Fi NetworkInfo; disconnected clears the active network
        // info to null.
        shadowOf(cm).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        shadowOf(cm).setDefaultNetworkActive(connected);
        // Each registered callback is told in turn: onAvailable with the active network, or onLost
        // with a new shadow Network of id 1.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            if (connected) {
                cb.onAvailable(cm.getActiveNetwork());
            } else {
                cb.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
            }
        }
    }

    @Test
    public void danmakuScrollsOverTheVideo() throws Exception {
        playFirstEpisode();
        until(() -> !activity.danmakuView.rows.isEmpty(), 10000);
        // Comments are fetched for episode id 7503000000000000001, the first episode of SHOW.
        assertTrue(server.requests().contains("POST api5-normal-lq.fqnovel.com /novel/commentapi/comment/list/7503000000000000001/v1/"));
        StringBuilder text = new StringBuilder();
        int images = 0;
        // Joins the keys of every segment in the first row and counts the segments that carry an
        // image; exactly one must have an image.
        for (CachedFrame f : activity.danmakuView.rows.get(0).segments) {
            text.append(f.key);
            images += f.image != null ? 1 : 0;
        }
        assertEquals("反转了！[笑哭] shows e20", 1, images);
        assertTrue(List.of("好看！", "太上头了", "名场面来了", "笑死我了", "这演技绝了", "催更催更", "反转了！", "前方高能", "第一次看就爱了", "配乐好听")
                .contains(text.toString()));
        // Seventeen comments stay queued after the first rows are laid out.
        assertEquals(17, activity.danmakuView.pendingItems.size());
    }

    @Test
    public void mediaSessionKeysControlPlayback() throws Exception {
        playFirstEpisode();
        MediaSession.Callback keys = transport();
        // Pausing must show the paused status within 200 ms of wall time.
        keys.onPause();
        assertTrue(play("wait 200").contains("已暂停"));
        keys.onPlay();
        assertTrue(play("wait 200").contains("播放中"));
        keys.onSeekTo(30000L);
        // Seeking to 30000 ms must move the player at least that far before returning.
        assertTrue(activity.player.currentPosition() >= 30000L);
        keys.onSkipToNext();
        // currentEpisodeIndex is zero-based, so index 1 appears on screen as 第 2 集.
        until(() -> activity.currentEpisodeIndex == 1 && activity.player != null && activity.player.isPlaying(), 10000);
        assertTrue(play("wait 100").contains(SHOW + "  ·  第 2 集"));
        keys.onSkipToPrevious();
        until(() -> activity.currentEpisodeIndex == 0 && activity.player != null && activity.player.isPlaying(), 10000);
        assertTrue(play("wait 100").contains(SHOW + "  ·  第 1 集"));
        // Stop leaves the player screen in the same paused state as pause.
        keys.onStop();
        assertTrue(play("wait 200").contains("已暂停"));
    }

    @Test
    public void networkLossHoldsPlaybackRetryUntilTheNetworkReturns() throws Exception {
        playFirstEpisode();
        // The network is dropped before the error arrives, so the app sees no connection when it
        // handles the error.
        setNetwork(false);
        for (Object l : activity.player.listeners) {
            // Only listeners of class M_2 receive the injected H_2 error with code 2001.
            if (l instanceof q.M_2) {
                ((q.M_2) l).b(new q.H_2("Source error", new IOException("network down"), 2001, SystemClock.elapsedRealtime()));
            }
        }
        assertTrue(waitFor("网络中断，稍后自动重试…", 10000).contains("网络中断，稍后自动重试…"));
        String source = "GET api5-normal-lq.fqnovel.com /novel/player/video_model/v1/?item_id=7503000000000000001&video_id=7503000000000000001"
                + "&need_all_video_definition=true";
        int before = server.requests().size();
        // For 3 s with no network, the source request for episode 1 must not be sent again.
        play("wait 3000");
        assertFalse(server.requests().subList(before, server.requests().size()).contains(source));
        setNetwork(true);
        // Bringing the network back must re-request the same source and resume the same episode,
        // index 0.
        until(() -> server.requests().subList(before, server.requests().size()).contains(source), 10000);
        assertTrue(server.requests().subList(before, server.requests().size()).contains(source));
        until(() -> activity.player != null && activity.player.isPlaying(), 10000);
        assertTrue(AppRunner.screen(), activity.player.isPlaying() && activity.currentEpisodeIndex == 0
                && activity.titleView.getText().toString().equals(SHOW + "  ·  第 1 集"));
    }

    @Test
    public void diagnosticsLogPlaybackEvents() throws Exception {
        // The finally block turns diagnostics off again, because Diagnostics.enabled is static and
        // would otherwise carry over into later tests.
        try {
            waitFor(SHOW, 10000);
            play("click 设置");
            assertTrue(play("click 开发者诊断").contains("开发者诊断  ·  开"));
            play("click 热门");
            playFirstEpisode();
            // Two BACK presses leave the player and the series page before settings is reopened to
            // read the log.
            play("wait 500", "key BACK", "wait 300", "key BACK", "wait 300", "click 设置");
            String log = play("click 开发者诊断", "wait 300");
            assertTrue(log.contains("播放诊断日志"));
            // The log must hold both the decoder line and the format line, each tagged with
            // episode 1.
            assertTrue(log.contains("decoder=stand-in video decoder initMs=0 ep=1"));
            assertTrue(log.contains("videoFormat video/mp4 codecs=null reuse=n/a ep=1"));
        } finally {
            if (Diagnostics.enabled) {
                Diagnostics.INSTANCE.toggle(activity);
            }
        }
    }

    @Test
    public void itemMenuActions() throws Exception {
        waitFor(SHOW, 10000);
        // Long-pressing a series opens its item menu, which offers 选集播放.
        assertTrue(play("longclick " + SHOW).contains("选集播放"));
        assertTrue(play("click 收藏").endsWith("toast: 已收藏\n"));
        assertTrue(play("longclick " + SHOW, "click 稍后看").endsWith("toast: 已加入稍后看\n"));
        assertTrue(play("longclick " + SHOW, "click 隐藏热门推荐").endsWith("toast: 已隐藏热门推荐，可在设置中恢复\n"));
        // Hiding is saved to preferences asynchronously, so the test waits for the id to appear in
        // the hidden list.
        until(() -> prefs("native-library-v1").getAll().toString().contains("hidden=[\"7401000000000000004\"]"), 10000);
        assertTrue(prefs("native-library-v1").getAll().toString().contains("hidden=[\"7401000000000000004\"]"));
        // After switching tabs away and back, the hidden series no longer appears.
        assertFalse(play("click 推荐", "click 热门", "wait 500").contains(SHOW));
        play("longclick 归来之日", "click 选集播放");
        assertTrue(waitFor("播放中", 10000).contains("归来之日  ·  第 1 集"));
    }

    @Test
    public void favoritePushWhenLoggedIn() throws Exception {
        waitFor(SHOW, 10000);
        // The signed request carries blanked header names of the code, which the HTTP client refuses: the
        // push fails before it is sent, and the local favorite is rolled back.
        play("longclick " + SHOW, "click 收藏");
        // The failure toast ends with the rollback note, showing the local change was undone.
        assertTrue(waitFor("回滚", 10000).endsWith("toast: 收藏同步失败：name is empty（已回滚）\n"));
        assertFalse(activity.library.isFavorite("7401000000000000004"));
        assertFalse(server.requests().toString().contains(SHELF_UPDATE));
    }

    @Test
    public void favoritesBatchUnfavorite() throws Exception {
        waitFor(SHOW, 10000);
        // After the menu is used, the third click on 收藏 hits the favorites tab, where 批量管理 is
        // found.
        play("longclick " + SHOW, "click 收藏", "longclick 归来之日", "click 收藏", "click 收藏", "wait 300");
        play("click 批量管理", "click 全选");
        // The delete button's label carries the selection count, and clicking it asks for
        // confirmation first.
        assertTrue(play("click 取消收藏(2)").contains("将取消收藏选中的 2 部剧集，云端与本机同步删除。"));
        String screen = play("click 确认", "wait 300");
        assertTrue(screen.endsWith("toast: 已取消收藏 2 部\n"));
        // The favorites heading counts the remaining series, here 0.
        assertTrue(screen.contains("收藏 · 0 部"));
    }

    @Test
    public void danmakuOffFetchesNoComments() throws Exception {
        playFirstEpisode();
        // 1.5 s of playback gives any comment request time to appear before the check.
        play("wait 1500");
        assertFalse(server.requests().toString().contains("/novel/commentapi/comment/list/"));
        assertEquals(android.view.View.GONE, activity.danmakuView.getVisibility());
    }

    @Test
    public void itemMenuUndoesItsChanges() throws Exception {
        waitFor(SHOW, 10000);
        play("longclick " + SHOW, "click 收藏", "longclick " + SHOW, "click 稍后看");
        // Once the series is a favorite, the menu offers 取消收藏 in place of 收藏.
        assertTrue(play("longclick " + SHOW).contains("取消收藏"));
        assertTrue(play("click 取消收藏").endsWith("toast: 已取消收藏\n"));
        assertTrue(play("longclick " + SHOW, "click 移出稍后看").endsWith("toast: 已移出稍后看\n"));
        assertFalse(activity.library.isFavorite("7401000000000000004"));
        // The snapshot's videoIds must no longer hold the series after it leaves the watch-later
        // list.
        assertFalse(activity.library.snapshot().videoIds.contains("7401000000000000004"));
        play("longclick " + SHOW, "click 收藏", "click 收藏", "wait 300", "longclick " + SHOW);
        // From the favorites tab the menu offers 不再追, which asks before it removes the series.
        assertTrue(play("click 不再追").contains("将《" + SHOW + "》移出收藏？"));
        assertTrue(play("click 确认", "wait 300").contains("收藏 · 0 部"));
        assertFalse(activity.library.isFavorite("7401000000000000004"));
    }

    @Test
    public void favoritesBatchSelectionRules() throws Exception {
        waitFor(SHOW, 10000);
        play("longclick " + SHOW, "click 收藏", "click 收藏", "wait 300", "click 批量管理");
        // With one favorite, 全选 selects it and the label switches to 全不选.
        assertTrue(play("click 全选").contains("取消收藏(1)"));
        String none = play("click 全不选");
        assertTrue(none.contains("取消收藏(0)") && none.contains("全选"));
        // With nothing selected, the button opens no confirmation dialog.
        assertFalse(play("click 取消收藏(0)").contains("批量取消收藏"));
        // 完成 leaves batch mode without removing anything.
        assertTrue(play("click 完成").contains("批量管理"));
        assertTrue(activity.library.isFavorite("7401000000000000004"));
        play("click 热门", "longclick 归来之日", "click 收藏", "click 收藏", "wait 300", "click 批量管理");
        String one = play("click 归来之日");
        // With one of two favorites selected by hand, the toggle still reads 全选.
        assertTrue(one, one.contains("取消收藏(1)") && one.contains("全选") && !one.contains("全不选"));
        assertTrue(play("click 全选").contains("取消收藏(2)"));
    }

    @Test
    public void favoritePushOfBatchUnfavoriteKeepsTheLocalRemoval() throws Exception {
        waitFor(SHOW, 10000);
        // The first click on 收藏 opens the favorites tab, which holds the one favorite seeded in
        // beforeStart.
        play("click 收藏", "wait 300", "click 批量管理", "click 全选", "click 取消收藏(1)", "click 确认");
        assertTrue(ShadowToast.showedToast("已取消收藏 1 部"));
        // Unlike a single push, the batch failure toast has no rollback note, and the favorite
        // stays removed.
        assertTrue(waitFor("收藏同步失败", 10000).endsWith("toast: 收藏同步失败：name is empty\n"));
        assertFalse(activity.library.isFavorite("7401000000000000001"));
        assertFalse(server.requests().toString().contains(SHELF_UPDATE));
    }

    @Test
    public void danmakuAfterASeekStartsAtTheNewPosition() throws Exception {
        playFirstEpisode();
        // Three rows must exist before the seek, so the clearing below is observable; this wait
        // allows up to 30 s.
        assertTrue(until(() -> activity.danmakuView.rows.size() == 3, 30000));
        transport().onSeekTo(30000L);
        // The seek clears the rows synchronously, before any new comments are laid out.
        assertTrue(activity.danmakuView.rows.isEmpty());
        until(() -> !activity.danmakuView.rows.isEmpty(), 10000);
        assertFalse(activity.danmakuView.rows.isEmpty());
        for (DanmakuRow row : activity.danmakuView.rows) {
            // Every new row must start at or after the 30000 ms seek target.
            assertTrue(row.startMs >= 30000L);
        }
    }
}
