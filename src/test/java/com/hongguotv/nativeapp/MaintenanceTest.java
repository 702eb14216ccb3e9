/*
 * Robolectric tests cover account login and logout, merging watch history from the cloud, update
 * checks, downloads and installs, the diagnostics log server and viewer, and the licence dialog.
 * beforeStart seeds preferences by test name. For the update tests whose names don't start with
 * "updateCheck", it skips the base setup and only sets the update preferences. watchedElsewhere
 * posts a history record straight to the stub server, as a second device of the same account
 * would. count tallies recorded requests by substring, and stopDiagnostics shuts down the static
 * diagnostics server after each test so the next test starts with it off.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import app.ui.Diagnostics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import tools.AppTest;

public class MaintenanceTest extends AppTest {
    /**
     * Substring of the request line that fetches the update manifest; the tests count it to see
     * how many checks ran.
     */
    private static final String MANIFEST = "github.com /example-owner/example-updates/releases/latest/download/update.json";

    @Override
    protected void beforeStart() throws Exception {
        String method = test.getMethodName();
        if (method.startsWith("update") && !method.startsWith("updateCheck")) {
            // the release source offers 1.0.26 (versionCode 136), as stubs/server/data.json has it
            if (method.equals("updateDownloadsThroughMirrorAndInstalls")) {
                // Picks the mirror line before start, so the automatic download goes through the
                // mirror host.
                prefs("native-update-v1").edit().putString("mirror", "MIRROR").commit();
            }
            if (method.equals("updatePromptWaitsForTheCatalog")) {
                // Stamps the last check as now, so no check runs at start; the test later
                // backdates it to trigger one during playback.
                prefs("native-update-v1").edit().putLong("last_attempt", System.currentTimeMillis()).commit();
            }
            return;
        }
        super.beforeStart();
        if (method.equals("updateCheckRunsEverySixHoursAndHonoursMinSdk")) {
            // One hour ago is within the six-hour interval, so no check runs at start, and the
            // test expects zero manifest requests.
            prefs("native-update-v1").edit().putLong("last_attempt", System.currentTimeMillis() - 3_600_000L).commit();
        }
        if (method.startsWith("cloud")) {
            prefs("native-account-v1").edit().putString("cookies", "sessionid=stub-session").putString("user_id", "880000001")
                    .putString("user_name", "测试观众").commit();
        }
        if (method.equals("cloudSyncMergesHistory")) {
            // Seeds a remote record for episode 3 before start, so the first sync already has
            // something to merge.
            watchedElsewhere(3);
        }
    }

    /** Another device of the same account watched episode n (vid_index, 1-based) of 归来之日 up to 0:42. */
    private void watchedElsewhere(int n) throws Exception {
        // Sends the record with a different session cookie, so it comes from another device of the
        // same account.
        HttpURLConnection c = (HttpURLConnection) new URL(server.origin() + "/reading/bookapi/read_history/update/v").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "sessionid=other-device");
        try (OutputStream out = c.getOutputStream()) {
            // item_id appends n to an 18-character prefix, so n must be a single digit; n = 3
            // gives 7500000000000000003.
            out.write(("{\"update_datas\":[{\"book_id\":\"7401000000000000001\",\"item_id\":\"750000000000000000" + n + "\",\"vid_index\":" + n
                    + ",\"current_play_position\":42000,\"read_timestamp_ms\":" + System.currentTimeMillis() + "}]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @After
    public void stopDiagnostics() {
        // Diagnostics.server is static, so stopping and clearing it here keeps a running log
        // server out of the next test.
        if (Diagnostics.server != null) {
            Diagnostics.server.stop();
            Diagnostics.server = null;
        }
        Diagnostics.enabled = false;
    }


    private long count(String request) {
        // Substring match: one request counts once for each time it was recorded.
        return server.requests().stream().filter(r -> r.contains(request)).count();
    }

    // job 29
    @Test
    public void accountSummaryAndLogout() throws Exception {
        waitFor("第 1 页", 10000);
        play("click 设置", "click 登录账号");
        // Login must report success and add the note about writing favorites to the cloud.
        assertTrue(waitFor("toast: 登录成功：测试观众", 20000).contains("（收藏需云端写入：请改用「手机验证码登录」）"));
        String summary = play("click 账号  ·  测试观众", "wait 300");
        assertTrue(summary.contains("ID：880000001"));
        assertTrue(summary.contains("登录状态  ·  已登录，观看记录与收藏云端同步"));
        assertTrue(summary.contains("上次同步  ·  "));
        String after = play("click 退出登录", "wait 300");
        assertTrue(after.contains("toast: 已退出登录"));
        assertTrue(after, after.contains("登录账号") && after.contains(">> 清晰度"));
        // Logout must call the logout endpoint exactly once.
        assertEquals(1, count("fanqienovel.com /passport/web/logout/"));
        // Cookies and user id are reset to empty strings, not removed; a removed key would return
        // the null default and fail this check.
        assertEquals("", prefs("native-account-v1").getString("cookies", null));
        assertEquals("", prefs("native-account-v1").getString("user_id", null));
    }

    // job 30: history merges; bookshelf, subscriptions and uploads never leave the app, as
    // signedRequest and postGzipJson add headers whose names are blank in HongguoAccount
    @Test
    public void cloudSyncMergesHistory() throws Exception {
        waitFor("第 1 页", 10000);
        play("click 历史");
        assertTrue(waitFor("观看历史 · 1 部", 10000).contains("归来之日"));
        // The first sync has merged the seeded episode 3 into local progress at 42000 ms.
        until(() -> prefs("native-library-v1").getString("progress", "").contains("7500000000000000003"), 10000);
        String progress = prefs("native-library-v1").getString("progress", "");
        assertTrue(progress, progress.contains("\"episodeId\":\"7500000000000000003\"") && progress.contains("\"position\":42000"));
        // Records the number of list requests so far, so the refresh below can be shown to send a
        // new one.
        long lists = count("/reading/bookapi/read_history/list/v");
        watchedElsewhere(4);
        assertTrue(play("click 设置", "click 账号  ·  测试观众", "click 刷新同步").contains("toast: 已请求同步"));
        until(() -> count("/reading/bookapi/read_history/list/v") > lists, 10000);
        play("wait 1000");
        assertTrue(count("/reading/bookapi/read_history/list/v") > lists);
        // Every history list request must carry a numeric device_id and a hex cdid with dashes.
        assertTrue(server.requests().stream().filter(r -> r.contains("/read_history/list/")).allMatch(r -> r.matches(".*&device_id=\\d+&.*&cdid=[-0-9a-f]+&.*")));
        until(() -> prefs("native-library-v1").getString("progress", "").contains("7500000000000000004"), 10000);
        progress = prefs("native-library-v1").getString("progress", "");
        // vid_index 4 from the server becomes episodeIndex 3, so local episode indexes are
        // zero-based.
        assertTrue(progress, progress.contains("\"episodeId\":\"7500000000000000004\",\"episodeIndex\":3,"));
        assertTrue(prefs("native-account-v1").getLong("last_sync", 0L) > 0L);
        // No bookshelf or subscription list is ever requested.
        assertEquals(0, count("/reading/bookapi/bookshelf/video/list/v"));
        assertEquals(0, count("/reading/user/subscribe/list/v1/"));
    }

    // job 30: uploads of watch progress stop in HongguoAccount.postGzipJson, whose blank header
    // names the HTTP client refuses; the progress stays on this TV only
    @Test
    public void cloudProgressUploadStopsAtBlankedHeaders() throws Exception {
        waitFor("锦绣长安", 10000);
        play("click 锦绣长安");
        waitFor("选集", 10000);
        play("click 播放 第 1 集");
        waitFor("播放中", 10000);
        play("wait 1500", "key BACK", "key BACK");
        // Idling the main looper for 16 s lets any scheduled progress upload fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        play("wait 2000");
        // Progress is still saved locally for the episode just watched.
        assertTrue(prefs("native-library-v1").getString("progress", "").contains("\"episodeId\":\"7501000000000000001\""));
        assertEquals(0, count("/reading/bookapi/read_history/update/v"));
        assertEquals(0, count("/reading/bookapi/read_progress/upload/v"));
    }

    // job 31
    @Test
    public void updateCheckSaysLatestVersion() throws Exception {
        waitFor("第 1 页", 10000);
        play("click 设置", "click 检查更新");
        // The manual check reports the installed version, 1.0.25, as the latest.
        assertTrue(waitFor("已是最新版本 1.0.25", 10000).contains("应用更新"));
        assertTrue(count(MANIFEST) >= 1);
    }

    @Test
    public void updateCheckRunsEverySixHoursAndHonoursMinSdk() throws Exception {
        waitFor("第 1 页", 10000);
        play("wait 1000");
        assertEquals(0, count(MANIFEST));
        // Backdating by 21_600_000 ms, six hours, makes the automatic check due.
        prefs("native-update-v1").edit().putLong("last_attempt", System.currentTimeMillis() - 21_600_000L).commit();
        // Advancing the main looper 15 s lets the scheduler notice the due check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        until(() -> count(MANIFEST) > 0, 10000);
        assertEquals(1, count(MANIFEST));
        // The check stamps last_attempt within the last minute.
        assertTrue(prefs("native-update-v1").getLong("last_attempt", 0L) > System.currentTimeMillis() - 60_000L);
        // A manifest whose minSdk is 99, above the device's API level, must be refused with a
        // message rather than offered.
        server.set("update", new HashMap<>(Map.of("versionCode", 136, "versionName", "1.0.26", "minSdk", 99,
                "tag", "v1.0.26", "assetName", "HongguoTV-1.0.26.apk", "assetSize", 65536, "notes", "")));
        play("click 设置", "click 检查更新");
        assertTrue(waitFor("新版需要 Android API 99，当前电视继续使用本版", 10000).contains("新版需要 Android API 99"));
        assertTrue(play("click 自动更新").contains("自动更新已关闭，可手动检查"));
        // Turning automatic updates off stores false under "automatic".
        assertFalse(prefs("native-update-v1").getBoolean("automatic", true));
        long checks = count(MANIFEST);
        prefs("native-update-v1").edit().putLong("last_attempt", System.currentTimeMillis() - 21_600_000L).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        play("wait 1000");
        // With automatic updates off, a due interval sends no further manifest request.
        assertEquals(checks, count(MANIFEST));
    }

    // job 32
    @Test
    public void updateDownloadsThroughMirrorAndInstalls() throws Exception {
        // The download starts on its own at launch, with no clicks, and ends with the package
        // verified.
        String screen = waitFor("已下载并校验", 15000);
        assertTrue(screen.contains("1.0.26 已下载并校验"));
        assertTrue(screen.contains("✓ 加速线路"));
        // Exactly one request fetches the release asset through the mirror host.
        assertEquals(1, count("GET mirror.example.com /https://github.com/example-owner/example-updates/releases/download/v1.0.26/HongguoTV-1.0.26.apk"));
        play("click 安装", "wait 1000");
        // the system's answers to the committed PackageInstaller session: confirm first, then installed
        String action = activity.getPackageName() + ".UPDATE_INSTALL_STATUS";
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // A pending-user-action status carries the confirm intent, which the app must start as the
        // next activity.
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        assertTrue(waitFor("请在系统确认框中允许安装", 10000).contains("请在系统确认框中允许安装"));
        assertEquals(confirm.getAction(), shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // A success status must lead to the finished-install message.
        activity.sendBroadcast(new Intent(action).setPackage(activity.getPackageName())
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertTrue(waitFor("新版安装完成", 10000).contains("新版安装完成，重新打开即是最新版"));
    }

    @Test
    public void updatePackageIsCheckedAndDeferredADay() throws Exception {
        waitFor("已下载并校验", 15000);
        File apk = new File(new File(activity.getCacheDir(), "updates"), "update.apk");
        byte[] bytes = Files.readAllBytes(apk.toPath());
        // Flipping one bit at byte 100 of the downloaded package makes verification fail on
        // install.
        bytes[100] ^= 1;
        Files.write(apk.toPath(), bytes);
        play("click 安装");
        assertTrue(waitFor("校验失败", 10000).contains("系统安装未完成：安装包校验失败，请重试"));
        assertTrue(play("click 加速线路").contains("toast: 下载线路已选 加速线路"));
        // Choosing the accelerated line stores "MIRROR" as the mirror preference.
        assertEquals("MIRROR", prefs("native-update-v1").getString("mirror", null));
        long before = System.currentTimeMillis();
        assertFalse(play("click 稍后").contains("应用更新"));
        // 稍后 defers by versionCode, 136, rather than by version name.
        assertEquals(136L, prefs("native-update-v1").getLong("deferred_code", 0L));
        long until = prefs("native-update-v1").getLong("deferred_until", 0L);
        // The deferral ends one day, 86_400_000 ms, after the click; the bounds take the time just
        // before and just after it.
        assertTrue(until >= before + 86_400_000L && until <= System.currentTimeMillis() + 86_400_000L);
    }

    /** A package verified while a video plays is offered only once the catalog is back (MainActivityTask's default check). */
    @Test
    public void updatePromptWaitsForTheCatalog() throws Exception {
        waitFor("归来之日", 10000);
        play("click 归来之日");
        waitFor("选集", 10000);
        play("click 播放 第 1 集");
        waitFor("播放中", 10000);
        // Backdating six hours makes the check due while the video plays.
        prefs("native-update-v1").edit().putLong("last_attempt", System.currentTimeMillis() - 21_600_000L).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // updater.latest is set once the manifest has been read.
        until(() -> activity.updater.latest != null, 15000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        String screen = play("wait 500");
        // During playback the player screen stays current and no update dialog appears.
        assertTrue(screen, "player".equals(activity.currentScreen) && !screen.contains("应用更新"));
        // Three BACK presses return to the catalog, where the prompt may then show.
        play("key BACK", "key BACK", "key BACK");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(waitFor("已下载并校验", 10000).contains("1.0.26 已下载并校验"));
    }

    // job 33
    @Test
    public void diagnosticsServesLogOverHttp() throws Exception {
        waitFor("第 1 页", 10000);
        String screen = play("click 设置", "click 开发者诊断  ·  关");
        assertTrue(screen.contains("toast: 诊断已开启 · 日志地址 http://"));
        // The port is taken from the log address in the toast by a regex capture.
        int port = Integer.parseInt(screen.replaceAll("(?s).*日志地址 http://[^:]+:(\\d+)/.*", "$1"));
        String log = "";
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms for up to 10 s until the log reports that the server started.
        while (!log.contains("diagnostics server started") && System.currentTimeMillis() < end) {
            log = fetch(port);
            Thread.sleep(50);
        }
        assertTrue(log.contains("diagnostics ON"));
        assertTrue(prefs("native-diagnostics-v1").getBoolean("playback_diagnostics", false));
        // The settings label flips to 开 while diagnostics are on.
        assertTrue(play("click 开发者诊断  ·  开").contains("播放诊断日志"));
        play("click 关闭诊断");
        assertFalse(prefs("native-diagnostics-v1").getBoolean("playback_diagnostics", true));
        try {
            // Once diagnostics are closed, the log server must refuse the connection; reaching the
            // next line fails the test.
            fetch(port);
            throw new AssertionError("the log server still answers");
        } catch (IOException expected) {
        }
    }

    @Test
    public void diagnosticsViewerShowsAddressMarksAndExports() throws Exception {
        waitFor("第 1 页", 10000);
        play("click 设置", "click 开发者诊断  ·  关", "click 开发者诊断  ·  开");
        // The address dialog says the log service stays open to browsers on the same network.
        assertTrue(play("click 查看日志地址").contains("日志服务持续开放中（同一网络浏览器访问）："));
        assertTrue(play("click 知道了", "click 标记闪屏时刻").contains("toast: 已记录闪屏标记"));
        play("wait 500");
        String screen = play("click 导出到下载目录");
        // The prefix "toast: 已导出: " is 12 characters; offset 11 keeps its trailing space, which
        // trim() removes.
        String path = screen.substring(screen.indexOf("toast: 已导出: ") + 11).trim();
        // The export file name holds a four-digit and a six-digit number.
        assertTrue(path.matches(".*/hongguotv-diag-\\d{4}-\\d{6}\\.txt"));
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).contains("USER-MARK flash at "));
        File downloads = new File(path).getParentFile();
        for (File file : downloads.listFiles()) {
            file.delete();
        }
        // The downloads directory is replaced by a plain file of the same name, so the next export
        // must fail.
        assertTrue(downloads.delete() && downloads.createNewFile());
        screen = play("click 导出到下载目录");
        assertTrue(screen, screen.contains("toast: 导出失败: "));
    }

    // job 34
    @Test
    public void licenceDialogShowsOpenSourceText() throws Exception {
        waitFor("第 1 页", 10000);
        String screen = play("click 设置", "click 开源许可");
        // The licence dialog names GPL-3.0 and where the full source can be found.
        assertTrue(screen.contains("本原生版以 GPL-3.0 发布。"));
        assertTrue(screen.contains("完整源码和许可证见 GitHub：example-dev/tv-updates。"));
        // Closing the dialog removes the licence text from the screen.
        assertFalse(play("click 关闭").contains("GPL-3.0"));
    }

    private static String fetch(int port) throws IOException {
        // Connects to the loopback address, with 3 s limits on connecting and reading, and reads
        // the whole body as UTF-8; with nothing listening it throws IOException.
        URL url = new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, "/");
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
