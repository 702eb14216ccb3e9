/*
 * Drives the TV app through account features (watch history management, episode-count refresh for
 * favorites, QR and SMS login, reservations and following) and checks both the screen text and the
 * stored preferences. beforeStart seeds the native-library-v1 and native-account-v1 preference
 * files according to the running test's name, so each test finds the state it needs. Tests script
 * the UI with play and waitFor, then use count to check how many recorded server requests contain
 * a path. The phone helper acts as a phone browser against the login page the app serves itself,
 * speaking raw HTTP over a socket.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;

import tools.AppTest;

public class AccountTest extends AppTest {
    /**
     * Series JSON for the two seeded favorites; their ids are the keys the counts map and the
     * assertions look up.
     */
    private static final String RETURN = "{\"id\":\"7401000000000000001\",\"title\":\"归来之日\"}";
    private static final String SONG = "{\"id\":\"7401000000000000003\",\"title\":\"云上长歌\"}";

    private static SharedPreferences library() {
        return prefs("native-library-v1");
    }

    /**
     * Builds one progress entry for the given series JSON with episode index 2, position 5000 of
     * 60000 ms and updatedAt 1, so the seeded entries differ only in series and episode id.
     */
    private static String history(String series, String episodeId) {
        return "{\"series\":" + series + ",\"episodeId\":\"" + episodeId + "\",\"episodeIndex\":2,\"position\":5000,\"duration\":60000,\"updatedAt\":1}";
    }

    /** Two series watched and favorited; 云上长歌's episode count was fetched just now, 归来之日's never. */
    @Override
    protected void beforeStart() throws Exception {
        // The parent setup runs first in every case, and the per-method seeding below adds to it.
        super.beforeStart();
        // Only this test gets a following list, stored as an id and a title joined by a tab; it
        // then falls through to the default seeding, which is why the favorite checked at its end
        // exists.
        if (test.getMethodName().equals("unfollowTakesTheFollowingRowOff")) {
            prefs("native-account-v1").edit().putString("following", "7401000000000000002\t锦绣长安").commit();
        }
        // Five favorites with no counts entry, so each one needs an episode-count lookup, which
        // this test expects to fail; the early return keeps the default history and favorites out.
        if (test.getMethodName().equals("favoritesRefreshStopsAfterThreeFailures")) {
            StringBuilder unknown = new StringBuilder();
            for (int i = 1; i <= 5; i++) {
                // Appends ids 7900000000000000001 to 7900000000000000005, with a comma before
                // every item but the first.
                unknown.append(i > 1 ? "," : "").append("{\"id\":\"790000000000000000").append(i).append("\",\"title\":\"下架剧").append(i).append("\"}");
            }
            library().edit().putString("favorites", "[" + unknown + "]").commit();
            return;
        }
        // Default seed: history for both series, both as favorites, and a counts entry only for
        // SONG stamped with the current time, so RETURN is the one series whose count must be
        // fetched.
        library().edit().putString("progress", "[" + history(RETURN, "e1") + "," + history(SONG, "e2") + "]")
                .putString("favorites", "[" + RETURN + "," + SONG + "]")
                .putString("counts", "{\"7401000000000000003\":{\"count\":3,\"seen\":3,\"updatedAt\":" + System.currentTimeMillis() + "}}")
                .commit();
    }

    /**
     * Counts recorded server requests whose text contains the path; tests assert exact numbers, so
     * a stray extra request fails them.
     */
    private long count(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    @Test
    public void watchHistoryDeleteOneAndClearAll() throws Exception {
        play("click 历史", "click 管理记录");
        String screen = play("click 归来之日", "click 删除观看记录");
        assertTrue(screen, screen.contains("删除《归来之日》的本机观看进度？收藏会保留。"));
        // Deleting one entry leaves one series in history; clearing all then stores an empty JSON
        // array as progress while the favorites are kept.
        screen = play("click 确认");
        assertTrue(screen, screen.contains("观看历史 · 1 部") && !screen.contains("归来之日"));
        screen = play("click 清空记录");
        assertTrue(screen, screen.contains("清空观看记录") && screen.contains("将删除本机所有观看进度，收藏会保留。"));
        screen = play("click 确认", "wait 500");
        assertTrue(screen, screen.contains("还没有观看记录。"));
        assertEquals("[]", library().getString("progress", ""));
        assertTrue(library().getString("favorites", "").contains("云上长歌"));
    }

    @Test
    public void favoritesRefreshFetchesStaleEpisodeCounts() throws Exception {
        // Waits until the refresh has written RETURN's count. SONG's fresh entry keeps its 3, and
        // only one detail request is made, so only the series without a count was fetched.
        until(() -> library().getString("counts", "").contains("7401000000000000001"), 15000);
        JSONObject counts = new JSONObject(library().getString("counts", "{}"));
        assertEquals(12, counts.getJSONObject("7401000000000000001").getInt("count"));
        assertEquals(3, counts.getJSONObject("7401000000000000003").getInt("count"));
        assertEquals(1, count("/novel/player/multi_video_detail/preload/v1"));
        String screen = play("click 收藏", "wait 500");
        assertTrue(screen, screen.contains("3/12 集"));
    }

    @Test
    public void qrLoginConfirmsAfterPolls() throws Exception {
        play("click 设置", "click 登录账号");
        String screen = waitFor("(二维码)", 10000);
        assertTrue(screen, screen.contains("请用手机红果 App 扫一扫"));
        // The app polls check_qrconnect until the login is confirmed; the test expects exactly
        // three polls and one account-info fetch.
        screen = waitFor("toast: 登录成功", 30000);
        assertTrue(screen, screen.contains("toast: 登录成功：测试观众"));
        assertTrue(screen, screen.contains("账号  ·  测试观众"));
        assertEquals(3, count("/passport/web/check_qrconnect/"));
        assertEquals(1, count("/passport/account/info/v2/"));
    }

    @Test
    public void reservationOfUpcomingSeries() throws Exception {
        // Searching 灵剑 finds 灵剑山下, an upcoming series, so its page offers a reservation instead of
        // episodes.
        play("click 搜索", "click 输入剧名搜索", "type 灵剑", "ime");
        waitFor("即将上线", 10000);
        play("click 灵剑山下");
        String screen = waitFor("预约提醒", 10000);
        assertTrue(screen, screen.contains("该剧尚未上线，暂无分集。上线后可在预约页收到提醒。"));
        screen = play("click 预约提醒");
        assertTrue(screen, screen.contains("toast: 已预约《灵剑山下》，上线后通知"));
        screen = waitFor("已预约 · 点击取消", 10000);
        assertTrue(screen, screen.contains("已预约 · 点击取消"));
        play("click 预约");
        screen = waitFor("预约中", 10000);
        assertTrue(screen, screen.contains("灵剑山下"));
        // A reservation is stored as its id, a tab and its title. After cancelling, the key holds
        // an empty string, and the '?' default tells that apart from a missing key.
        assertTrue(prefs("native-account-v1").getString("reservations", "").startsWith("7402000000000000009\t灵剑山下"));
        screen = play("click 灵剑山下");
        assertTrue(screen, screen.contains("不再预约《灵剑山下》？上线后不会再收到提醒。"));
        play("click 确认");
        screen = waitFor("还没有预约的剧集", 10000);
        assertTrue(screen, screen.contains("toast: 已取消预约《灵剑山下》"));
        assertEquals("", prefs("native-account-v1").getString("reservations", "?"));
    }

    /** 追更 → 不再追 drops the series from the following list (MainActionTask 0), not from the favorites. */
    @Test
    public void unfollowTakesTheFollowingRowOff() throws Exception {
        play("click 预约", "click 追更");
        waitFor("锦绣长安", 10000);
        // A long press opens the row's menu; the confirm text promises that the favorite stays,
        // which the last assertion checks.
        assertTrue(play("longclick 锦绣长安", "click 不再追").contains("将《锦绣长安》移出追更？收藏会保留。"));
        play("click 确认");
        String screen = waitFor("还没有追更的剧集", 10000);
        assertTrue(screen, screen.contains(">> 我的预约"));
        // The following value is emptied rather than removed, hence the '?' default.
        assertTrue(until(() -> prefs("native-account-v1").getString("following", "?").isEmpty(), 10000));
        assertTrue(activity.library.isFavorite("7401000000000000001"));
    }

    @Test
    public void smsLoginOnTvStopsAtBlankBaseUrl() throws Exception {
        openPhoneLogin();
        waitFor("电视上直接输入", 10000);
        // With no base URL, the send-code request is built from its relative path alone, so it
        // fails locally with Invalid URL and the server records no /passport/mobile/ request.
        String screen = play("click 手机号", "type 13800138000", "click 发送验证码");
        screen = waitFor("Invalid URL", 10000);
        assertTrue(screen, screen.contains("Invalid URL: /passport/mobile/send_code/v1/?"));
        // No code was ever sent, so login stops before any request is made.
        screen = play("click 验证码", "type 1234", "click 登录");
        assertTrue(screen, screen.contains("请先获取验证码"));
        assertEquals(0, count("/passport/mobile/"));
    }

    @Test
    public void smsLoginPageOnPhoneSendsTheNumber() throws Exception {
        // This property sets the host of the phone login page the app serves; it is cleared in
        // finally so later tests don't see it.
        System.setProperty("hongguotv.sms.host", "localhost");
        try {
            openPhoneLogin();
            waitFor("等待手机端提交", 10000);
            String url = activity.accountManager.syncState.loginUrl;
            assertTrue(url, url.startsWith("http://localhost:"));
            // An empty form makes phone send a GET for the page itself.
            String page = phone(url, "");
            assertTrue(page, page.startsWith("HTTP/1.1 200") && page.contains("发送验证码"));
            // Posting the number reaches the TV's own page, which answers with the same Invalid
            // URL error as the TV form, while the TV screen keeps waiting.
            String sent = phone(url + "/send", "mobile=13800138000");
            assertTrue(sent, sent.startsWith("HTTP/1.1 200") && sent.contains("Invalid URL: /passport/mobile/send_code/v1/?"));
            String login = phone(url + "/login", "mobile=13800138000&code=1234");
            assertTrue(login, login.contains("Invalid URL: /passport/mobile/sms_login/?"));
            String screen = play("wait 500");
            assertTrue(screen, screen.contains("等待手机端提交…（也可在右侧直接输入登录）"));
            assertEquals(0, count("/passport/mobile/"));
        } finally {
            System.clearProperty("hongguotv.sms.host");
        }
    }

    @Test
    public void favoritesRefreshStopsAfterThreeFailures() throws Exception {
        String detail = "/novel/player/multi_video_detail/preload/v1";
        // Waits for the third failed lookup, then two more seconds to show that no fourth follows,
        // even though five favorites are listed.
        until(() -> count(detail) >= 3, 15000);
        play("wait 2000");
        assertEquals(3, count(detail));
        // The counts key is never written.
        assertEquals("", library().getString("counts", ""));
    }

    @Test
    public void qrLoginGivesUpAfterThreeExpiries() throws Exception {
        // A zero-second expiry makes every QR code expire at once, so the app keeps fetching new
        // codes until it gives up, and the login callback is never requested.
        server.set("qrExpireSeconds", 0);
        play("click 设置", "click 登录账号");
        String screen = waitFor("二维码反复过期", 30000);
        assertTrue(screen, screen.contains("二维码反复过期，请关闭弹窗重试"));
        assertTrue(server.requests().toString(), count("/passport/web/get_qrcode/") >= 3);
        assertEquals(0, count("/passport/sso/login/callback/"));
        assertTrue(screen, screen.contains("登录账号"));
    }

    /** Signed in, the reservation goes to the cloud first; its blanked header name fails it, so nothing is kept. */
    @Test
    public void reservationWhileSignedInFailsOnBlankedHeader() throws Exception {
        play("click 设置", "click 登录账号");
        String login = waitFor("toast: 登录成功", 30000);
        assertTrue(login, login.contains("toast: 登录成功"));
        play("click 搜索", "click 输入剧名搜索", "type 灵剑", "ime");
        waitFor("即将上线", 10000);
        play("click 灵剑山下");
        waitFor("预约提醒", 10000);
        // The toast appears and the detail still reads 预约提醒; the reservations page is then empty,
        // and no request containing 'subscribe' was recorded.
        String screen = play("click 预约提醒", "wait 1000");
        assertTrue(screen, screen.contains("toast: 已预约《灵剑山下》，上线后通知") && screen.contains(">> 预约提醒"));
        screen = play("click 预约", "wait 500");
        assertTrue(screen, screen.contains("还没有预约的剧集"));
        assertEquals(0, count("subscribe"));
    }

    /**
     * Opens login from settings and switches to the SMS form, waiting for its link first.
     */
    private static void openPhoneLogin() throws Exception {
        play("click 设置", "click 登录账号");
        String screen = waitFor("改用手机验证码登录", 10000);
        assertTrue(screen, screen.contains("改用手机验证码登录"));
        play("click 改用手机验证码登录");
    }

    /** What a phone browser sends to the TV's login page: a GET, or a form POST; returns the raw answer. */
    private static String phone(String url, String form) throws Exception {
        // loginUrl carries an explicit port, as the caller asserts; without one, getPort would
        // return -1.
        URI u = URI.create(url);
        try (Socket s = new Socket(u.getHost(), u.getPort())) {
            // A five-second read timeout makes a stuck page fail the test instead of hanging it.
            s.setSoTimeout(5000);
            byte[] body = form.getBytes(StandardCharsets.UTF_8);
            // Content-Length counts UTF-8 bytes, not characters (mobile=13800138000 is 18 bytes).
            // Connection: close lets the page end the stream, so transferTo below returns.
            String head = (form.isEmpty() ? "GET " : "POST ") + u.getPath() + " HTTP/1.1\r\nHost: " + u.getAuthority() + "\r\n"
                    + (form.isEmpty() ? "" : "Origin: http://" + u.getAuthority() + "\r\nContent-Type: application/x-www-form-urlencoded\r\nContent-Length: "
                    + body.length + "\r\n")
                    + "Connection: close\r\n\r\n";
            OutputStream out = s.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            // The body is written for a GET too; it is zero bytes then.
            out.write(body);
            out.flush();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Reads until the server closes the connection; the raw answer keeps the status line,
            // which callers check with startsWith.
            s.getInputStream().transferTo(answer);
            return answer.toString(StandardCharsets.UTF_8);
        }
    }
}
