/*
 * Checks start-up and the home tab: stored favorites, moving the legacy cache, hot rows and
 * refresh, slow or failing first pages, switching content type with a per-type cache, paging, the
 * continue-watching and updates shelves, category chips and the settings page. beforeStart seeds
 * native-library-v1 by test name and sets server options, such as response delays or a null
 * rankTabs that makes home loads fail, then commits once after the switch. Tests drive the UI with
 * play and waitFor and judge the results by screen text, counts of recorded requests and stored
 * preferences. They poll preferences through waitPref because a write may land after the screen
 * has changed.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.function.Predicate;

import org.junit.Test;

import tools.AppRunner;
import tools.AppTest;

/** Start-up with the local library, the home (hot) tab, content types, home paging and the default playback settings. */
public class BrowseTest extends AppTest {
    /**
     * The leading space anchors the match at the start of the path, since a recorded request line
     * puts the method and host before the path.
     */
    private static final String RANK = " /reading/bookapi/bookmall/cell/change/v?";
    /**
     * Full request line of the drama landing page; tests count it to see whether a type switch
     * fetched afresh.
     */
    private static final String LANDING = "POST api5-normal-sinfonlineb.fqnovel.com /reading/distribution/category/landpage/v1/";

    @Override
    protected void beforeStart() throws Exception {
        // This test skips the parent setup; as the note below says, the update dialog is then up
        // when the delayed hot page arrives.
        if (test.getMethodName().equals("hotPageHeldByUpdateDialogSurvivesRedraw")) {
            // the release source offers 1.0.26 (stubs/server/data.json): 应用更新 is up when the slow page comes
            server.set("delay /reading/bookapi/bookmall/cell/change/v", 4000);
        } else {
            super.beforeStart();
        }
        // One editor serves every case, and it is committed after the switch even when nothing was
        // seeded.
        SharedPreferences.Editor library = prefs("native-library-v1").edit();
        switch (test.getMethodName()) {
            case "startShowsStoredFavorites":
                library.putString("favorites", "[{\"id\":\"7401000000000000002\",\"title\":\"锦绣长安\"}]");
                break;
            case "startMovesLegacyHomeCache":
                // home-comic was saved 60 s ago, and home-drama's savedAt lies an hour ahead; the
                // test checks that only the comic entry moves to the home cache file.
                library.putString("home-comic", page(60_000L, "缓存里的剧"));
                library.putString("home-drama", page(-3_600_000L, "未来的剧"));
                // With no rank tabs the first hot page fails, so the cached comic page is what
                // must be shown.
                server.set("rankTabs", null);
                break;
            case "slowFirstHotPageStillShows":
                server.set("delay /reading/bookapi/bookmall/cell/change/v", 6000);
                break;
            case "lateHotPageLeavesRankGridPaging":
                server.set("delay /reading/bookapi/bookmall/cell/change/v", 4000);
                break;
            case "homeFailureOffersRetryAndKeepsLastContent":
                server.set("rankTabs", null);
                break;
            case "homeShelvesResumeAndOpenMenu":
            case "shelfCardsOpenResumeAndUpdateLists":
                // One series paused at index 2, 30 s into 60 s, and one favorite with 10 episodes
                // of which 6 are seen, so both the resume shelf and the updates shelf appear.
                library.putString("progress", "[{\"series\":{\"id\":\"7401000000000000001\",\"title\":\"归来之日\"},\"episodeId\":\"7500000000000000003\","
                        + "\"episodeIndex\":2,\"position\":30000,\"duration\":60000,\"updatedAt\":1}]")
                        .putString("favorites", "[{\"id\":\"7401000000000000002\",\"title\":\"锦绣长安\"}]")
                        .putString("counts", "{\"7401000000000000002\":{\"count\":10,\"seen\":6,\"updatedAt\":" + System.currentTimeMillis() + "}}");
                break;
            case "shelvesFollowHistoryAndEpisodeCounts":
                // Here the history entry is completed at index 11 and the favorite's seen count
                // equals its episode count, so no updates shelf is expected.
                library.putString("progress", "[{\"series\":{\"id\":\"7401000000000000001\",\"title\":\"归来之日\"},\"episodeId\":\"7500000000000000012\","
                        + "\"episodeIndex\":11,\"position\":60000,\"duration\":60000,\"completed\":true,\"updatedAt\":1}]")
                        .putString("favorites", "[{\"id\":\"7401000000000000002\",\"title\":\"锦绣长安\"}]")
                        .putString("counts", "{\"7401000000000000002\":{\"count\":10,\"seen\":10,\"updatedAt\":" + System.currentTimeMillis() + "}}");
                break;
            case "defaultSettingsAreShownAndStored":
                // Two hidden ids make 恢复隐藏推荐 read 2 部.
                library.putInt("quality", 720).putString("hidden", "[\"7401000000000000001\",\"7401000000000000004\"]");
                break;
            default:
                break;
        }
        library.commit();
    }

    @Test
    public void startShowsStoredFavorites() throws Exception {
        waitFor("热门 · 第 1 页", 10_000);
        assertTrue(AppRunner.screen().contains(">> 热门\n   推荐"));
        String screen = play("click 收藏");
        assertTrue(screen, screen.contains("收藏 · 1 部") && screen.contains("锦绣长安"));
    }

    @Test
    public void startMovesLegacyHomeCache() throws Exception {
        String screen = waitFor("当前显示上次内容 · 联网后按确认刷新", 10_000);
        assertTrue(screen, screen.contains("缓存里的剧"));
        assertTrue(waitPref("native-home-cache-v1", all -> String.valueOf(all.get("home-comic")).contains("缓存里的剧")));
        assertFalse(prefs("native-home-cache-v1").contains("home-drama"));
        assertFalse(prefs("native-library-v1").contains("home-comic") || prefs("native-library-v1").contains("home-drama"));
    }

    @Test
    public void homeShowsHotRowsAndRefreshes() throws Exception {
        String screen = waitFor("外卖小哥是首富", 10_000);
        assertTrue(screen, screen.contains("漫剧 · 热门 · 第 1 页") && screen.contains("剑来少年"));
        // Takes the count before the refresh; the wait passes only once a new rank request
        // appears.
        long fetched = count(RANK);
        play("click 刷新");
        assertTrue(until(() -> count(RANK) > fetched, 10_000));
        assertTrue(waitPref("native-home-cache-v1", all -> String.valueOf(all.get("home-comic")).contains("外卖小哥是首富")));
    }

    /** The hot page that comes after the redraw 2 s into the start is drawn in the list shown then. */
    @Test
    public void slowFirstHotPageStillShows() throws Exception {
        String screen = waitFor("外卖小哥是首富", 20_000);
        assertTrue(screen, screen.contains("剑来少年"));
    }

    /** A first hot page that comes while 排行 is shown leaves the grid's paging: 真人剧 has one page. */
    @Test
    public void lateHotPageLeavesRankGridPaging() throws Exception {
        // only the first request is held: the rank pages share its path
        assertTrue(until(() -> count(RANK) > 0, 10_000));
        // The delay is removed once the first request is held, so the 真人剧 grid's own requests
        // answer at once while the hot page is still 4 s away.
        server.set("delay /reading/bookapi/bookmall/cell/change/v", null);
        play("click 排行", "click 真人剧");
        waitFor("真人剧 · 热播榜", 10_000);
        // Waits past the held page; PAGE_DOWN must then stay on page 1, because the late hot page
        // did not take over the grid's paging.
        play("wait 4500", "key PAGE_DOWN", "wait 500");
        assertEquals(1, activity.pageNumber);
    }

    /** The start-up redraw keeps 正在加载热门… while the first page is on its way; a page 应用更新 kept to the banner shows on a redraw. */
    @Test
    public void hotPageHeldByUpdateDialogSurvivesRedraw() throws Exception {
        waitFor("应用更新", 10000);
        // The dialog comes first, and 2.5 s later the start-up redraw still shows the loading
        // line.
        String screen = play("wait 2500");
        assertTrue(screen, screen.contains("正在加载热门…"));
        waitFor("热门已更新 · 按确认查看", 10000);
        // Invokes the activity task with argument 12 directly; afterwards the hot page must be
        // drawn with the update dialog still up.
        new app.ui.MainActivityTask(activity, 12).invoke();
        screen = play("wait 300");
        assertTrue(screen, screen.contains("外卖小哥是首富") && screen.contains("应用更新"));
    }

    @Test
    public void homeFailureOffersRetryAndKeepsLastContent() throws Exception {
        // Keeps what rankTabs() returns so it can be put back into the server once the failure has
        // been seen.
        Object rankTabs = rankTabs();
        waitFor("热门暂时无法加载 · 按确认重试", 10_000);
        server.set("rankTabs", rankTabs);
        play("click 热门暂时无法加载 · 按确认重试");
        assertTrue(waitFor("外卖小哥是首富", 10_000).contains("外卖小哥是首富"));
        // Failing again and refreshing keeps the last page on screen under the offline note.
        server.set("rankTabs", null);
        play("click 刷新");
        String screen = waitFor("当前显示上次内容 · 联网后按确认刷新", 10_000);
        assertTrue(screen, screen.contains("当前显示上次内容") && screen.contains("外卖小哥是首富"));
        server.set("rankTabs", rankTabs);
        // Reselecting 漫剧 and refreshing loads a fresh page that waits behind a banner; BACK closes
        // the menu, and clicking the banner shows the page and removes the banner.
        play("click 类型 · 漫剧", "click 刷新");
        assertTrue(waitFor("热门已更新 · 按确认查看", 10_000).contains("热门已更新 · 按确认查看"));
        screen = play("key BACK", "click 热门已更新 · 按确认查看");
        assertTrue(screen, !screen.contains("热门已更新") && screen.contains("外卖小哥是首富"));
    }

    @Test
    public void typeSwitchShowsDramaHome() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        play("key PAGE_DOWN");
        waitFor("猫咪侦探社", 10_000);
        play("click 类型 · 漫剧", "click 短剧");
        String screen = waitFor("智能管家", 10_000);
        assertTrue(screen, screen.contains("短剧 · 热门 · 第 1 页") && screen.contains("类型 · 短剧") && !screen.contains("剑来少年"));
        // Exactly one landing request for the switch; the chosen type is stored as DRAMA.
        assertEquals(1, count(LANDING));
        assertTrue(waitPref("native-library-v1", all -> "DRAMA".equals(all.get("type"))));
    }

    @Test
    public void typeSwitchKeepsPerTypeCache() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        play("click 类型 · 漫剧", "click 短剧");
        waitFor("智能管家", 10_000);
        // Picking 短剧 again must not fetch the landing page a second time.
        play("click 类型 · 短剧", "click 短剧", "wait 500");
        assertEquals(1, count(LANDING));
        // With rank requests failing, switching back to 漫剧 can only show the cached comic page,
        // and no drama item may appear in it.
        server.set("rankTabs", null);
        play("click 类型 · 短剧", "click 漫剧");
        String screen = waitFor("当前显示上次内容 · 联网后按确认刷新", 10_000);
        assertTrue(screen, screen.contains("漫剧 · 热门 · 第 1 页") && screen.contains("外卖小哥是首富") && !screen.contains("智能管家"));
    }

    @Test
    public void homePagingMovesThroughPages() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        play("key PAGE_DOWN");
        String screen = waitFor("猫咪侦探社", 10_000);
        assertTrue(screen, screen.contains("漫剧 · 热门 · 第 2 页") && !screen.contains("外卖小哥是首富"));
        // A second PAGE_DOWN keeps page 2, so page 2 is the last.
        assertTrue(play("key PAGE_DOWN", "wait 500").contains("第 2 页"));
        play("key PAGE_UP", "key PAGE_UP");
        screen = waitFor("外卖小哥是首富", 10_000);
        assertTrue(screen, screen.contains("漫剧 · 热门 · 第 1 页"));
    }

    @Test
    public void homeNextPageFailureShowsRetry() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        server.set("rankTabs", null);
        play("key PAGE_DOWN");
        // The failed second page shows its own retry and clears page 1's items; restoring rankTabs
        // lets 重试 load it.
        String screen = waitFor("加载失败：", 10_000);
        assertTrue(screen, screen.contains("漫剧 · 热门 · 第 2 页") && screen.contains("重试") && !screen.contains("外卖小哥是首富"));
        server.set("rankTabs", rankTabs());
        play("click 重试");
        screen = waitFor("猫咪侦探社", 10_000);
        assertTrue(screen, screen.contains("猫咪侦探社") && !screen.contains("加载失败："));
    }

    @Test
    public void homeShelvesResumeAndOpenMenu() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        String screen = waitFor("追剧更新 ›", 10_000);
        // Presses down at most six times until focus is on the resume card; the assertion then
        // shows whether it got there.
        for (int i = 0; i < 6 && !screen.contains(">> 看到第 3 集"); i++) {
            screen = play("DPAD_DOWN");
        }
        assertTrue(screen, screen.contains("继续观看") && screen.contains(">> 看到第 3 集") && screen.contains("追剧更新 ›"));
        assertTrue(play("key MENU").contains(">> 选集播放"));
        play("key BACK", "key DPAD_CENTER");
        // Playback resumes at the stored 30 s, so the clock reads 00:3x once it runs.
        String playing = waitFor("00:3", 10_000);
        assertTrue(playing, playing.contains("归来之日  ·  第 3 集") && playing.contains("00:3"));
    }

    @Test
    public void shelfCardsOpenResumeAndUpdateLists() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        String screen = play("click 继续观看 ›");
        assertTrue(screen, screen.contains("观看历史 · 1 部") && screen.contains("归来之日"));
        // The updates shelf lists favorites with unseen episodes, here 锦绣长安 with 6 of 10 seen.
        screen = play("click 热门", "wait 500", "click 追剧更新 ›");
        assertTrue(screen, screen.contains("有更新的收藏 · 1 部") && screen.contains("锦绣长安"));
    }

    @Test
    public void shelvesFollowHistoryAndEpisodeCounts() throws Exception {
        String screen = waitFor("外卖小哥是首富", 10_000);
        // The completed index 11 reads as 已看完第 12 集, and there is no updates shelf because seen
        // equals the count.
        assertTrue(screen, screen.contains("继续观看") && screen.contains("已看完第 12 集") && !screen.contains("追剧更新"));
        // Clearing history on the history page removes the resume shelf from 热门.
        screen = play("click 历史", "click 清空记录", "click 确认", "click 热门");
        assertTrue(screen, !screen.contains("继续观看") && !screen.contains("已看完第 12 集"));
    }

    @Test
    public void categoryChipListsThatCategory() throws Exception {
        waitFor("外卖小哥是首富", 10_000);
        play("click 推荐");
        waitFor("真人短剧", 10_000);
        play("click 热门漫剧");
        String screen = waitFor("星海机甲", 10_000);
        assertTrue(screen, screen.contains("推荐 · 热门漫剧") && screen.contains("剑来少年") && !screen.contains("归来之日"));
        // The chip must request the bookmall tab endpoint with tab_type=39.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains(" /reading/bookapi/bookmall/tab/v?") && r.contains("&tab_type=39&")));
    }

    @Test
    public void defaultSettingsAreShownAndStored() throws Exception {
        waitFor("热门 · 第 1 页", 10_000);
        String screen = play("click 设置");
        assertTrue(screen, screen.contains("清晰度  ·  720P") && screen.contains("恢复隐藏推荐  ·  2 部") && screen.contains("自动连播  ·  开启"));
        // Changes each setting in turn; clicking 自动连播 switches it off.
        play("click 清晰度  ·  720P", "click 1080P", "click 倍速  ·  1", "click 1.5", "click 画面模式  ·  适应屏幕", "click 裁切铺满",
                "click 解码方式  ·  硬解优先", "click 软解", "click 自动连播  ·  开启");
        screen = play("click 恢复隐藏推荐  ·  2 部");
        assertTrue(screen, screen.contains("清晰度  ·  1080P") && screen.contains("倍速  ·  1.5") && screen.contains("画面模式  ·  裁切铺满")
                && screen.contains("解码方式  ·  软解") && screen.contains("自动连播  ·  关闭") && screen.contains("恢复隐藏推荐  ·  0 部")
                && screen.contains("toast: 热门推荐已恢复"));
        // Each value is checked with its stored type: quality as Integer, speed as Float, frame
        // mode and decoder as enum names, autoNext as Boolean, and hidden as an empty JSON array.
        assertTrue(waitPref("native-library-v1", all -> Integer.valueOf(1080).equals(all.get("quality"))
                && Float.valueOf(1.5f).equals(all.get("playbackSpeed")) && "ZOOM".equals(all.get("frameMode")) && "SOFTWARE".equals(all.get("decoder"))
                && Boolean.FALSE.equals(all.get("autoNext")) && "[]".equals(all.get("hidden"))));
    }


    /**
     * Builds a cached home page saved age ms ago: an age of 60_000 gives a savedAt one minute
     * before now, and a negative age gives a time in the future.
     */
    private static String page(long age, String title) {
        return "{\"savedAt\":" + (System.currentTimeMillis() - age) + ",\"hasMore\":false,\"items\":[{\"id\":\"7401000000000000005\",\"title\":\"" + title + "\"}]}";
    }

    private long count(String part) {
        return server.requests().stream().filter(r -> r.contains(part)).count();
    }

    /** Runs the app until the stored values of the prefs file satisfy the check (10 s at most). */
    private static boolean waitPref(String name, Predicate<java.util.Map<String, ?>> check) throws Exception {
        // prefs(name) is read again on each poll, so writes made after the call are seen.
        return until(() -> check.test(prefs(name).getAll()), 10_000);
    }
}
