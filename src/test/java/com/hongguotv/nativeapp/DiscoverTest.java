/*
 * Exercises the discover parts of the app: the recommendation feed with focus previews, load-more
 * and change-batch, the ranking tab with rails, grid and full lists, search by typed or phone-sent
 * keyword with recent searches, and cover images. Tests script the UI through play and waitFor and
 * steer server answers with server.set. They judge outcomes by screen text, activity fields and
 * the request lines the server recorded, which requested searches. The helpers send and down talk
 * to the phone input page over HTTP and move focus by key presses, and bitmapShown walks the view
 * tree to find a drawn cover. System properties set for the phone page host are cleared in finally
 * blocks so later tests start without them.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.VideoPlayerController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Test;

import tools.AppRunner;
import tools.AppTest;

public class DiscoverTest extends AppTest {
    @Test
    public void feedTabPreviewsFocusedCardAndLoadsMore() throws Exception {
        waitFor("热门", 10000);
        play("wait 2500", "click 推荐");
        waitFor("归来之日", 10000);
        down(">> 归来之日");
        VideoPlayerController preview = activity.feedPreview;
        // Passes once the preview player has queued its first item and that item's value is the
        // preview address of episode 7500000000000000001.
        assertTrue(until(() -> preview.player != null && !preview.player.p.isEmpty()
                && "hongguotv://preview/7500000000000000001".equals(
                        String.valueOf(((E.J_2) preview.player.p.get(0)).item.b.a)), 10000));
        assertTrue(requested("/novel/player/video_model/v1/?item_id=7500000000000000001"));
        down(">> 更多推荐");
        // 更多推荐 asks the cell-change endpoint for tab 16 with the feed session id; afterwards the
        // button reports 8 cards and is disabled.
        play("click 更多推荐");
        assertTrue(waitFor("猫咪侦探社", 10000).contains("猫咪侦探社"));
        assertTrue(requested("/reading/bookapi/bookmall/cell/change/v?bottom_tab_type=7")
                && requested("&tab_type=16&video_type_preferences_str=%5B%5D&session_id=feed-16-6"));
        assertEquals("更多推荐  ·  已加载 8 条", activity.feedMoreButton.getText().toString());
        assertTrue(!activity.feedMoreButton.isEnabled());
        // A long press on a feed card opens the menu with 选集播放.
        assertTrue(play("longclick 猫咪侦探社").contains("选集播放"));
    }

    /** A feed preview that plays to its end moves focus on to the next card, whose preview starts. */
    @Test
    public void feedPreviewEndMovesToNextCard() throws Exception {
        // One-second episodes make the preview end almost at once.
        server.set("episodeSeconds", 1);
        waitFor("热门", 10000);
        play("wait 2500", "click 推荐");
        waitFor("归来之日", 10000);
        down(">> 归来之日");
        assertTrue(waitFor(">> 锦绣长安", 10000).contains(">> 锦绣长安"));
        // The next card's preview requests its own video model.
        assertTrue(until(() -> requested("/novel/player/video_model/v1/?item_id=7501000000000000001"), 10000));
    }

    /**
     * "换一批" asks the feed tab on screen, reusing the cell that tab's first page cached; the fresh
     * cards replace the list, which counts them and goes on after them.
     */
    @Test
    public void changeBatchUsesCurrentTabAndItsCachedCell() throws Exception {
        waitFor("热门", 10000);
        play("wait 2500", "click 推荐");
        waitFor("真人短剧", 10000);
        play("click 真人短剧");
        assertTrue(waitFor("已加载 5 条", 10000).contains("推荐 · 真人短剧"));
        // The server's feed tabs are changed before the batch. The tab-36 request lines then show
        // one tab fetch followed by one cell-change, so 换一批 reuses the cell cached from that tab's
        // first page.
        server.set("feedTabs", new HashMap<>(Map.of("16", "", "36", "", "39", "comic_series")));
        play("click 换一批");
        String screen = waitFor("剑来少年", 10000);
        // The batch replaced the list: one card is counted and the old 归来之日 is gone.
        assertTrue(screen, screen.contains("更多推荐  ·  已加载 1 条") && !screen.contains("归来之日"));
        List<String> asked = tab36();
        assertTrue(asked.toString(), asked.get(0).contains("/bookmall/tab/v?") && asked.get(1).contains("/bookmall/cell/change/v?"));
        // Loading more after the batch continues from its cards, so the count goes to 2.
        play("click 更多推荐");
        screen = waitFor("猫咪侦探社", 10000);
        assertTrue(screen, screen.contains("更多推荐  ·  已加载 2 条") && !screen.contains("归来之日"));
    }

    private List<String> tab36() {
        // Request lines for tab 36 on any bookmall path, in the order the server recorded them.
        return server.requests().stream().filter(r -> r.contains("/bookmall/") && r.contains("&tab_type=36&")).collect(Collectors.toList());
    }

    @Test
    public void emptyFeedTabSaysSo() throws Exception {
        // With tab 16 set to none the feed comes back empty, which the page reports as a load
        // failure.
        server.set("feedTabs", new HashMap<>(Map.of("16", "none")));
        waitFor("热门", 10000);
        play("click 推荐");
        String screen = waitFor("推荐流暂无内容", 10000);
        assertTrue(screen, screen.contains("加载失败：推荐流暂无内容"));
    }

    @Test
    public void rankingTabShowsRailAndPagesFullList() throws Exception {
        waitFor("热门", 10000);
        play("wait 2500", "click 排行");
        waitFor("第 1 名", 10000);
        play("click 真人剧");
        String screen = waitFor("真人剧 · 热播榜", 10000);
        assertTrue(screen, screen.contains("真人剧 · 推荐榜") && screen.contains("第 1 名") && screen.contains("外卖小哥是首富"));
        // Both sub-rankings of 真人剧 are requested.
        assertTrue(requested("selected_items=human&") && requested("sub_selected_items=human_hot_sc")
                && requested("sub_selected_items=human_hot_play_sc"));
        // the grid asks 推荐榜 afresh; the rails drawn while it is on its way are drawn again once it came
        server.set("delay /reading/bookapi/bookmall/cell/change/v", 1000);
        AppRunner.step("click 全部");
        Thread.sleep(300);
        // Once the delayed grid page has come, the rails must show ranked rows, with ranks 2 and 3
        // in order.
        screen = waitFor("全部 · 推荐榜\n   第 1 名", 5000);
        assertTrue(screen, screen.contains("全部 · 推荐榜\n   第 1 名") && screen.contains("第 2 名\n   归来之日\n   全 12 集\n   第 3 名\n   剑来少年"));
        server.set("delay /reading/bookapi/bookmall/cell/change/v", null);
        // › opens the full list, which asks for rows from offset 6 on; the delay was cleared first
        // so its pages answer at once.
        play("click ›");
        waitFor("完整榜单", 10000);
        assertTrue(until(() -> requested("selected_items=all&") && requested("&offset=6&sub_selected_items=ranklist_hot_sc"), 10000));
        // Scrolls ten rows, then one at a time for at most 20 more, until the later item 猫咪侦探社
        // shows.
        screen = play("DPAD_DOWN 10", "wait 300");
        for (int i = 0; i < 20 && !screen.contains("猫咪侦探社"); i++) {
            screen = play("DPAD_DOWN", "wait 300");
        }
        assertTrue(screen, screen.contains("猫咪侦探社"));
    }

    /** A rail whose ranking failed to load is asked again when the tab is drawn anew (重试). */
    @Test
    public void failedRankRailLoadsOnRetry() throws Exception {
        waitFor("热门", 10000);
        Object rankTabs = rankTabs();
        // With no rank tabs every ranking request fails, so the rail shows 暂无数据 with a 重试 button.
        server.set("rankTabs", null);
        play("click 排行", "click 真人剧");
        waitFor("重试", 10000);
        String screen = waitFor("真人剧 · 热播榜\n   该榜单暂无数据", 10000);
        assertTrue(screen, screen.contains("重试"));
        server.set("rankTabs", rankTabs);
        play("click 重试");
        screen = waitFor("真人剧 · 热播榜\n   第 1 名", 10000);
        assertTrue(screen, screen.contains("真人剧 · 热播榜\n   第 1 名"));
    }

    /** Page keys page the ranking overview; only an open full list takes PAGE_DOWN as "more" (MainActivityTask 5). */
    @Test
    public void rankOverviewPageKeysPageItsList() throws Exception {
        waitFor("热门", 10000);
        play("wait 2500", "click 排行");
        // hasMorePages may still hold from 热门; the grid's own first page sets rankGridHasMore
        assertTrue(until(() -> activity.rankGridHasMore && activity.hasMorePages, 10000));
        // a 完整榜单 pages its own list, and 推荐榜's eight rows end; back on the grid, the grid's paging holds again
        play("click ›");
        waitFor("完整榜单", 10000);
        assertTrue(until(() -> !activity.hasNextPage, 10000));
        play("click ‹ 榜单");
        assertTrue(until(() -> activity.hasMorePages, 5000));
        play("key PAGE_DOWN");
        // PAGE_DOWN on the grid moves to page 2 and requests the next rows from offset 6.
        assertTrue(until(() -> activity.pageNumber == 2 && requested("&offset=6&sub_selected_items=ranklist_hot_sc"), 10000));
    }

    @Test
    public void searchByKeywordKeepsAndClearsRecentSearches() throws Exception {
        waitFor("热门", 10000);
        play("click 搜索", "click 输入剧名搜索", "type 剑", "ime");
        String screen = waitFor("剑来少年", 10000);
        assertTrue(screen, screen.contains("灵剑山下"));
        // The search request goes to the search tab endpoint with tab_type=11.
        assertTrue(requested("/reading/bookapi/search/tab/v?query=%E5%89%91&tab_type=11"));
        play("click 剑来少年");
        waitFor("选集", 10000);
        screen = play("key BACK", "wait 300");
        // Back from the detail page, the result list is still there with the keyword shown in
        // brackets.
        assertTrue(screen, screen.contains("[剑]") && screen.contains("灵剑山下"));
        play("click 热门", "click 搜索");
        assertTrue(waitFor("最近搜索", 10000).contains("剑"));
        play("click 搜索历史", "click 清空历史");
        screen = waitFor("清空搜索历史", 10000);
        assertTrue(screen, screen.contains("清除本机保存的搜索词？"));
        play("click 确认", "wait 300");
        SharedPreferences prefs = prefs("native-library-v1");
        // Clearing stores an empty JSON array under searches rather than removing the key.
        assertTrue(until(() -> "[]".equals(prefs.getString("searches", null)), 10000));
    }

    @Test
    public void phoneInputPostsTitleThatIsSearched() throws Exception {
        System.setProperty("hongguotv.sms.host", "127.0.0.1");
        try {
            waitFor("热门", 10000);
            play("click 搜索", "click 手机输入");
            String screen = waitFor("http://", 10000);
            assertTrue(screen, screen.contains("手机扫码后用浏览器打开，输入剧名发送到电视"));
            // The page address is the loopback host, a port and a 32-character hex token; the POST
            // below must hit that exact path.
            Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/[0-9a-f]{32}").matcher(screen);
            assertTrue(screen, m.find());
            // send returns the status plus the expected text only when the page contained it, here
            // 200 已发送到电视.
            assertEquals("200 已发送到电视", send(m.group(), "application/x-www-form-urlencoded", "q=%E7%8C%AB%E5%92%AA", "已发送到电视"));
            screen = waitFor("猫咪侦探社", 10000);
            // The posted title is searched and the phone-input dialog is gone.
            assertTrue(screen, screen.contains("[猫咪]") && !screen.contains("手机输入剧名"));
            assertTrue(requested("/reading/bookapi/search/tab/v?query=%E7%8C%AB%E5%92%AA"));
        } finally {
            System.clearProperty("hongguotv.sms.host");
        }
    }

    @Test
    public void coversAreFetchedFromServerAndShown() throws Exception {
        waitFor("外卖小哥是首富", 10000);
        // Polls the whole view tree for a shown ImageView holding a bitmap.
        assertTrue(until(() -> bitmapShown(activity.getWindow().getDecorView()), 10000));
        assertTrue(requested("GET covers.example.net /cover/7401000000000000004.png"));
    }

    @Test
    public void feedFailuresKeepCardsAndTellUser() throws Exception {
        waitFor("热门", 10000);
        play("wait 2500", "click 推荐");
        waitFor("归来之日", 10000);
        // Setting tab 36 to short_play makes the following load-more and batch requests fail,
        // while the six cards already loaded stay.
        server.set("feedTabs", new HashMap<>(Map.of("36", "short_play")));
        down(">> 更多推荐");
        play("click 更多推荐");
        assertTrue(waitFor("加载更多失败，可再按一次", 10000).contains("更多推荐  ·  已加载 6 条"));
        play("click 换一批");
        String screen = waitFor("toast: 推荐暂时无法刷新", 10000);
        // A failed batch only shows a toast, and the list on screen stays.
        assertTrue(screen, screen.contains("toast: 推荐暂时无法刷新") && screen.contains("外卖小哥是首富"));
    }

    @Test
    public void searchWithoutResultsAndFromHistory() throws Exception {
        waitFor("热门", 10000);
        play("click 搜索", "click 输入剧名搜索", "type 不存在的剧", "ime");
        assertTrue(waitFor("搜索暂无该分类结果", 10000).contains(">> [不存在的剧]"));
        play("click 热门", "click 搜索", "click 输入剧名搜索", "type 长", "ime");
        waitFor("锦绣长安", 10000);
        play("click 热门", "click 搜索", "click 搜索历史");
        String screen = waitFor("清空历史", 10000);
        // Recent searches list the newest first, and focus starts on it.
        assertTrue(screen, screen.contains("搜索历史\n>> 长\n   不存在的剧\n"));
        // Picking a history entry runs that search again.
        play("click 不存在的剧");
        assertTrue(waitFor("搜索暂无该分类结果", 10000).contains("[不存在的剧]"));
    }

    @Test
    public void phoneInputPageRules() throws Exception {
        // An IPv6 host makes opening the phone page fail; the test then switches to 127.0.0.1.
        System.setProperty("hongguotv.sms.host", "2001:db8::1");
        try {
            waitFor("热门", 10000);
            play("click 搜索", "click 手机输入");
            assertTrue(waitFor("无法开启手机输入", 10000).contains("无法开启手机输入"));
            play("click 关闭");
            System.setProperty("hongguotv.sms.host", "127.0.0.1");
            play("click 手机输入");
            Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/[0-9a-f]{32}").matcher(waitFor("http://", 10000));
            assertTrue(m.find());
            String url = m.group();
            // A GET returns the form page.
            assertEquals("200 发送到电视", send(url, null, null, "发送到电视"));
            // A path with one extra character gets 404.
            assertEquals("404 ", send(url + "0", null, null, ""));
            // An empty title gives 200 with the prompt.
            assertEquals("200 请输入剧名", send(url, "application/x-www-form-urlencoded", "q=", "请输入剧名"));
            // A body that isn't form-encoded gets 400.
            assertEquals("400 ", send(url, "text/plain", "q=x", ""));
            // the session's 5 minutes run out on its own thread
            Thread expiry = new Thread(() -> ((app.media.PhoneSearchServer) activity.tvTools.extra).timeoutCallback.invoke());
            expiry.start();
            // Joining ensures the callback has finished before the screen is read.
            expiry.join();
            assertTrue(waitFor("二维码已过期", 10000).contains("二维码已过期，请关闭后重新打开。"));
            play("click 关闭");
            assertTrue(!play("wait 300").contains("手机输入剧名"));
            // After the dialog closes, any request to the page must fail with an IOException, and
            // a reply fails the test.
            try {
                send(url, null, null, "");
                throw new AssertionError("the page still answers after the dialog closed");
            } catch (java.io.IOException expected) {
                // closed with the dialog
            }
        } finally {
            System.clearProperty("hongguotv.sms.host");
        }
    }

    @Test
    public void coversAreCachedAcrossRedraws() throws Exception {
        waitFor("外卖小哥是首富", 10000);
        String cover = "GET covers.example.net /cover/7401000000000000004.png";
        assertTrue(until(() -> requested(cover), 10000));
        play("wait 3000", "click 收藏", "click 热门");
        waitFor("外卖小哥是首富", 10000);
        play("wait 1000");
        // Uses equals rather than contains: the exact cover line must appear only once, so the
        // redraw used the cached cover.
        assertEquals(1, server.requests().stream().filter(cover::equals).count());
    }

    private boolean requested(String part) {
        // Returns true at the first recorded request line that contains part.
        for (String r : server.requests()) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Sends a GET (body null) or POST to the phone page; returns "status text" (text if the body holds it, else ""). */
    private static String send(String url, String type, String body, String text) throws Exception {
        // A null body keeps this a GET; with a body, setDoOutput turns it into a POST with the
        // given Content-Type.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // From 400 up the body comes from the error stream, which may be null, and then the page
        // counts as empty.
        java.io.InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        String page = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        // A 404 with text '' gives '404 ', and a 200 page lacking the text gives '200 '.
        return code + " " + (!text.isEmpty() && page.contains(text) ? text : "");
    }

    /** Moves the focus down until the screen shows the text (e.g. ">> title"). */
    private static void down(String text) throws Exception {
        // Checks the screen before each press, so nothing is pressed when the text is already
        // there; at most 20 presses.
        for (int i = 0; i < 20 && !play("wait 100").contains(text); i++) {
            play("DPAD_DOWN");
        }
        String screen = play("wait 100");
        assertTrue(screen, screen.contains(text));
    }


    private static boolean bitmapShown(View v) {
        // Only a visible ImageView whose BitmapDrawable holds a non-null bitmap counts.
        if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null;
        }
        // Descends depth-first and stops at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (bitmapShown(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
