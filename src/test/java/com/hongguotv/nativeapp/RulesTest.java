/*
 * Checks rules in the media, account, persistence, danmaku, timer and AV-drift classes directly,
 * below the level the screen tests reach. HTTP cases go through a loopback HttpServer from
 * local(). fetch stores the reply in the volatile answer field, which the server thread reads on
 * each request, and call then builds the request through AppDialogs and runs it with HttpCall. The
 * two tests that start a local server stop it in a finally block. The other tests feed the classes
 * fixed JSON or sample values and assert on the fields they set or the exceptions they throw; the
 * AV-drift test first starts playback, so a real player exists.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;

import app.media.CookieCollector;
import app.media.HongguoAccount;
import app.media.MfaRequiredException;
import app.media.PersistQueue;
import app.media.ResponseMapper;
import app.media.StreamInfo;
import app.media.UpdateDownloader;
import app.media.VideoFormat;
import app.media.VideoQualityMapper;
import app.playback.PlaybackTimer;
import app.ui.AppDialogs;
import app.ui.AvDriftListener;
import app.ui.CachedFrame;
import app.ui.DanmakuView;
import app.ui.Diagnostics;
import app.ui.AvDriftState;

import com.sun.net.httpserver.HttpServer;


import core.Pair2;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import http.HttpCall;
import http.HttpClient;
import http.HttpClientBuilder;
import http.HttpResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import tools.AppTest;

/** Rules, branches and error paths under the jobs that the screen tests do not reach. */
public class RulesTest extends AppTest {
    /** What the local HTTP endpoint answers next: status, body, then header name/value pairs. */
    private volatile Object[] answer;

    /**
     * Binds the loopback address with port 0, so the system picks a free port, read back later
     * through getAddress; backlog 0 leaves the queue length to the system default.
     */
    private HttpServer local() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            // Reads the field once, so the status, headers and body of one reply all come from the
            // same array even if a test swaps it.
            Object[] a = answer;
            // Header pairs start at index 2; for {401, "denied", "Set-Cookie", "odd"} one
            // Set-Cookie header "odd" is added.
            for (int i = 2; i < a.length; i += 2) {
                exchange.getResponseHeaders().add((String) a[i], (String) a[i + 1]);
            }
            byte[] body = ((String) a[1]).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count; for an empty body it is
            // 0, which HttpServer treats as a chunked reply that ends when the stream closes.
            exchange.sendResponseHeaders((Integer) a[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return http;
    }

    private HttpResponse fetch(HttpServer http, Object... answer) {
        this.answer = answer;
        // A new HttpClient for each fetch; the path /x is matched by the "/" context like any
        // other path.
        return call(new HttpClient(new HttpClientBuilder()), "http://127.0.0.1:" + http.getAddress().getPort() + "/x");
    }

    private static HttpResponse call(HttpClient client, String url) {
        AppDialogs request = new AppDialogs();
        request.setUrl(url);
        return new HttpCall(client, request.buildRequest()).execute();
    }

    private StreamInfo webFallback(HttpServer http, int status, String json) {
        try (HttpResponse response = fetch(http, status, json)) {
            // The mapper returns null for a rejected reply, which the tests assert, and the
            // response is closed once mapping ends.
            return (StreamInfo) new ResponseMapper(11).invoke(response);
        }
    }

    @Test
    public void webFallbackStreamOnlyFromListedHostsAndUnexpiredUrls() throws Exception {
        HttpServer http = local();
        try {
            // url_expire is in Unix seconds, so now is taken in seconds too.
            long now = System.currentTimeMillis() / 1000;
            StreamInfo ok = webFallback(http, 200, "{\"code\":0,\"main_url\":\"https://v3.fqnovelvod.com/a.mp4\",\"url_expire\":" + (now + 3600) + "}");
            assertEquals("https://v3.fqnovelvod.com/a.mp4", ok.url);
            assertEquals("360P（网页兜底）", ok.qualityLabel);
            // Without code or url_expire, the URL is still accepted when its host is allowed.
            assertEquals("https://douyinvod.com/b.mp4", webFallback(http, 200, "{\"main_url\":\"https://douyinvod.com/b.mp4\"}").url);
            // An expiry four seconds away is too close and gives null, while one hour ahead
            // passes.
            assertNull(webFallback(http, 200, "{\"code\":0,\"main_url\":\"https://v3.fqnovelvod.com/a.mp4\",\"url_expire\":" + (now + 4) + "}"));
            // A host that only begins with an allowed name but lies under another domain is
            // refused.
            assertNull(webFallback(http, 200, "{\"main_url\":\"https://fqnovelvod.com.example.net/c.mp4\"}"));
            assertNull(webFallback(http, 200, "{\"main_url\":\"http://v3.fqnovelvod.com/a.mp4\"}"));
            // A nonzero base_resp.StatusCode refuses the reply even when code is 0.
            assertNull(webFallback(http, 200, "{\"code\":0,\"base_resp\":{\"StatusCode\":1003},\"main_url\":\"https://v3.qznovelvod.com/a.mp4\"}"));
            assertNull(webFallback(http, 503, "{\"main_url\":\"https://v3.qznovelvod.com/a.mp4\"}"));
            // A non-JSON body maps to null rather than throwing.
            assertNull(webFallback(http, 200, "<html>busy</html>"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void updateDownloadReachesOnlyReleaseHostsAndMirrorsOverHttps() throws Exception {
        // Uses the downloader's own client, so its URL checks apply; prefs comes from AppTest.
        HttpClient client = new UpdateDownloader(prefs("native-update-v1")).httpClient;
        String asset = "/example-owner/example-updates/releases/download/v1.0.25/HongguoTV-1.0.25.apk";
        try (HttpResponse direct = call(client, "https://github.com" + asset)) {
            assertEquals(200, direct.g);
        }
        call(client, "https://objects.githubusercontent.com/asset.apk").close();
        // A mirror is accepted when its path carries the full HTTPS release URL.
        call(client, "https://mirror.example.com/https://github.com" + asset).close();
        // Refused cases: plain HTTP to the release host, a lookalike domain that ends in another
        // host, and an unrelated host.
        for (String refused : new String[]{"http://github.com" + asset, "https://github.com.example.net" + asset, "https://example.org/a.apk"}) {
            try {
                call(client, refused).close();
                fail(refused);
            } catch (Exception e) {
                // The refusal surfaces from the call as an IOException with a fixed message.
                assertTrue(refused, e instanceof IOException && "更新下载地址不受支持".equals(e.getMessage()));
            }
        }
        List<String> sent = server.requests();
        assertTrue(sent.toString(), sent.contains("GET github.com " + asset) && sent.contains("GET objects.githubusercontent.com /asset.apk")
                && sent.contains("GET mirror.example.com /https://github.com" + asset));
        // The refused lookalike and unrelated hosts never show up among the recorded requests, so
        // refusal happens before anything is sent to them.
        assertFalse(sent.toString(), sent.stream().anyMatch(r -> r.startsWith("GET github.com.example.net") || r.startsWith("GET example.org")));
    }

    private static VideoFormat format(boolean preferHevc, String label, String json) throws Exception {
        // Passes the label and the parsed JSON as one Pair2 to a VideoQualityMapper set up with
        // preferHevc.
        return (VideoFormat) new VideoQualityMapper(preferHevc).invoke(new Pair2(label, new JSONObject(json)));
    }

    @Test
    public void streamHeightAndCodecScore() throws Exception {
        // The height in quality_desc, 1080 from "HD 1080p60", wins over the explicit height field
        // of 720.
        assertEquals(1080, format(false, "0", "{\"quality_desc\":\"HD 1080p60\",\"height\":\"720\"}").height);
        assertEquals(720, format(false, "0", "{\"quality_desc\":\"\",\"height\":\"\",\"vheight\":\"1280\",\"quality\":\"480p\"}").height);
        // With an empty object, a numeric label becomes the height and a non-numeric one gives 0.
        assertEquals(900, format(false, "900", "{}").height);
        assertEquals(0, format(false, "auto", "{}").height);
        VideoFormat h264 = format(true, "a", "{\"quality\":\"720p\",\"codec_type\":\"h264\"}");
        VideoFormat hevc = format(true, "b", "{\"quality\":\"720p\",\"video_meta\":{\"codec_type\":\"bytevc1\"}}");
        // With preferHevc true, H.264 scores 1 and bytevc1, read from the nested video_meta,
        // scores 2; with it false, HEVC drops to 1, and AV1 scores 0 even with the preference set.
        assertEquals(1, h264.score);
        assertEquals(2, hevc.score);
        assertEquals(1, format(false, "b", "{\"quality\":\"720p\",\"codec\":\"hevc\"}").score);
        assertEquals(0, format(true, "c", "{\"quality\":\"720p\",\"codec\":\"av1\"}").score);
    }

    @Test
    public void loginCookiesAreKeptAndHttpErrorsFail() throws Exception {
        HongguoAccount account = new HongguoAccount(new HttpClient(new HttpClientBuilder()));
        HttpServer http = local();
        try {
            // One 401 reply carries four Set-Cookie headers: a normal one with attributes, one
            // without '=', one with a blank name, and one with spaces around name and value.
            try (HttpResponse denied = fetch(http, 401, "denied", "Set-Cookie", "sessionid=abc; Path=/; HttpOnly", "Set-Cookie", "odd",
                    "Set-Cookie", " =x", "Set-Cookie", "sid_tt = t2 ")) {
                // The collector throws on the 401, yet the assert below shows the cookies were
                // stored anyway.
                new CookieCollector(account, 0).invoke(denied);
                fail("401 accepted");
            } catch (Exception e) {
                assertTrue(e.toString(), e instanceof IOException && "登录服务返回 HTTP 401".equals(e.getMessage()));
            }
            // Only the two well-formed cookies survive, trimmed and without their attributes.
            assertEquals(Map.of("sessionid", "abc", "sid_tt", "t2"), account.cookies);
            // The x-tt-token header is kept as a cookie of the same name, and the body is returned
            // as the result.
            try (HttpResponse ok = fetch(http, 200, "{\"ok\":1}", "x-tt-token", "tok", "Set-Cookie", "sessionid=def")) {
                assertEquals("{\"ok\":1}", new CookieCollector(account, 1).invoke(ok));
            }
            // An empty x-tt-token header does not overwrite the stored "tok", as checked below.
            try (HttpResponse blank = fetch(http, 200, "", "x-tt-token", "")) {
                assertEquals("", new CookieCollector(account, 1).invoke(blank));
            }
            // The later Set-Cookie replaced the earlier sessionid value.
            assertEquals("def", account.cookies.get("sessionid"));
            assertEquals("tok", account.cookies.get("x-tt-token"));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void smsLoginFieldsAreXorHexAndTokenFieldsAreRead() throws Exception {
        // In these samples each UTF-8 byte becomes two hex digits: "138" is three bytes and the
        // one Chinese character is also three, so both give six digits.
        assertEquals("34363d", HongguoAccount.xorEncode("138"));
        assertEquals("e08c94", HongguoAccount.xorEncode("剑"));
        assertEquals("", HongguoAccount.xorEncode(""));
        HongguoAccount account = new HongguoAccount(new HttpClient(new HttpClientBuilder()));
        // An empty token falls through to session_key for sessionToken.
        account.handleLoginResponse("{\"message\":\"success\",\"data\":{\"token\":\"\",\"session_key\":\"sk1\",\"x_tt_token\":\"t0\"}}");
        assertEquals("sk1", account.sessionToken);
        account.handleLoginResponse("{\"message\":\"success\",\"data\":{\"x_tt_token\":\"t3\"}}");
        assertEquals("t3", account.cookies.get("x-tt-token"));
        account.sessionToken = "";
        // With sessionToken cleared and no token fields, the stored x-tt-token cookie t3 becomes
        // the session token.
        account.handleLoginResponse("{\"message\":\"success\",\"data\":{}}");
        assertEquals("t3", account.sessionToken);
        // An error reply throws with its description as the message, and its token t9 is not taken
        // over, as the t3 check below shows.
        assertEquals("验证码错误", loginError(account, "{\"message\":\"error\",\"data\":{\"description\":\"验证码错误\",\"token\":\"t9\"}}"));
        // An unparseable reply throws an IOException with an empty message.
        assertEquals("", loginError(account, "<html>"));
        assertEquals("t3", account.sessionToken);
        // error_code 2046 with an SMS verify way raises MfaRequiredException, whose message names
        // the text to send and the number to send it to, and pendingVerify keeps sms_code_key for
        // the follow-up step.
        String mfa = loginError(account, "{\"message\":\"error\",\"data\":{\"error_code\":2046,\"sms_code_key\":\"k9\","
                + "\"verify_ways\":[{\"verify_way\":\"sms\",\"channel_mobile\":\"1069\",\"sms_content\":\"YZ\"}]}}");
        assertEquals("MFA 需要短信验证：请用登录手机号发送“YZ”到 1069，发送后再完成验证", mfa);
        assertEquals("k9", account.pendingVerify.smsCodeKey);
    }

    /**
     * Returns null when the reply is accepted, otherwise the exception message, prefixed with "MFA
     * " for MfaRequiredException so the tests can tell the subtype apart.
     */
    private static String loginError(HongguoAccount account, String response) {
        try {
            account.handleLoginResponse(response);
            return null;
        } catch (IOException e) {
            return (e instanceof MfaRequiredException ? "MFA " : "") + e.getMessage();
        }
    }

    @Test
    public void persistQueueBatchesRetriesTwiceAndRefusesAfterClose() throws Exception {
        // Each batch handed to the writer is copied into this queue, so the test sees it as it was
        // at call time.
        BlockingQueue<Map> batches = new LinkedBlockingQueue<>();
        AtomicInteger failures = new AtomicInteger();
        AtomicInteger calls = new AtomicInteger();
        // A one-element array lets the writer lambda reach the queue while it is being
        // constructed.
        PersistQueue[] queue = new PersistQueue[1];
        queue[0] = new PersistQueue("rules-test", entries -> {
            batches.add(new LinkedHashMap((Map) entries));
            // Call 1 enqueues b=9 during the write and reports failure with false, call 2 throws,
            // call 3 returns null, and later calls succeed.
            switch (calls.incrementAndGet()) {
                case 1:
                    queue[0].enqueue(Map.of("b", 9));
                    return false;
                case 2:
                    throw new IllegalStateException("disk full");
                case 3:
                    return null;
                default:
                    return true;
            }
        }, () -> failures.incrementAndGet());
        queue[0].enqueue(Map.of("a", 1));
        queue[0].enqueue(Map.of("b", 2));
        // Entries merge by key: a=3 replaces a=1, so the first batch is {a=3, b=2}.
        queue[0].enqueue(Map.of("a", 3));
        assertEquals("{a=3, b=2}", String.valueOf(batches.poll(10, TimeUnit.SECONDS)));
        // The retry carries b=9, enqueued during the failed write, in place of b=2; after the
        // thrown exception the same batch comes again.
        assertEquals("{b=9, a=3}", String.valueOf(batches.poll(10, TimeUnit.SECONDS)));
        assertEquals("{b=9, a=3}", String.valueOf(batches.poll(10, TimeUnit.SECONDS)));
        // After the third failed attempt nothing more is written within 2.5 seconds; false, the
        // exception and null each counted as one failure.
        assertNull(batches.poll(2500, TimeUnit.MILLISECONDS));
        assertEquals(3, failures.get());
        // flushNow still finds the unsaved batch and writes it, and call 4 succeeds.
        queue[0].flushNow();
        assertEquals("{b=9, a=3}", String.valueOf(batches.poll(10, TimeUnit.SECONDS)));
        queue[0].close();
        // After close, enqueue throws IllegalStateException with a fixed message.
        try {
            queue[0].enqueue(Map.of("c", 1));
            fail("enqueue after close");
        } catch (IllegalStateException expected) {
            assertEquals("Persistence queue is closed", expected.getMessage());
        }
    }

    @Test
    public void danmakuTextSplitsIntoEmojiAndTextRuns() throws Exception {
        ArrayList<CachedFrame> segments = new ArrayList<>();
        // The input mixes U+FFFC, plain text, a known bracketed emoji token followed by ZWJ and
        // U+27BF, a fullwidth mark and an unknown bracketed token.
        DanmakuView.splitSegments(segments, activity.danmakuView, "\uFFFC好看[哭泣]\u200D\u27BF！[不存在]");
        StringBuilder runs = new StringBuilder();
        for (CachedFrame f : segments) {
            // valid marks an emoji run ("E:") and otherwise a text run ("T:"); key holds the run's
            // text.
            runs.append(f.valid ? "E:" : "T:").append(f.key).append('|');
        }
        // U+FFFC is dropped, the known token becomes an emoji run that also takes the ZWJ and
        // U+27BF, and the unknown token stays in the text run after it.
        assertEquals("T:好看|E:\uD83D\uDE2D\u200D\u27BF|T:！[不存在]|", runs.toString());
        segments.clear();
        // A string made only of U+FFFC gives no segments at all.
        DanmakuView.splitSegments(segments, activity.danmakuView, "\uFFFC\uFFFC");
        assertTrue(segments.isEmpty());
    }

    @Test
    public void sleepTimerLabelsRoundUpAndCountEpisodes() {
        PlaybackTimer timer = new PlaybackTimer();
        long now = SystemClock.elapsedRealtime();
        // 14 minutes and 1 ms left rounds up to 15 minutes; Robolectric's SystemClock does not
        // advance by itself here, so now stays exact.
        timer.endMs = now + 14 * 60_000L + 1;
        assertEquals("15 分钟后", timer.describe());
        assertFalse(timer.isDue());
        // An end time equal to now is already due and reads 0 minutes.
        timer.endMs = now;
        assertTrue(timer.isDue());
        assertEquals("0 分钟后", timer.describe());
        // After cancel, remaining counts episodes: 1 reads as "after this episode" and 2 as "2
        // more episodes".
        timer.cancel();
        timer.remaining = 1;
        assertEquals("本集播完", timer.describe());
        timer.remaining = 2;
        assertEquals("再播完 2 集", timer.describe());
        timer.fire();
        assertEquals("关闭", timer.describe());
    }

    private static List<String> diagnostics(String prefix) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HongguoTV")) {
            if (item.msg.startsWith("[diag] " + prefix)) {
                // Keeps the matching lines and cuts the 7-character "[diag] " prefix, leaving e.g.
                // "avDrift 200ms resync=false".
                lines.add(item.msg.substring(7));
            }
        }
        return lines;
    }

    @Test
    public void avDriftIsAveragedPerBatchAndResyncsOnlyWhenLargeAndCooledDown() throws Exception {
        waitFor("归来之日", 10000);
        play("click 归来之日");
        waitFor("播放 第 1 集", 10000);
        play("click 播放 第 1 集");
        assertTrue(waitFor("播放中", 10000).contains("播放中"));
        // Diagnostics.enabled is static, so it is reset in finally to keep other tests quiet.
        Diagnostics.enabled = true;
        try {
            AvDriftListener drift = new AvDriftListener(new AvDriftState(), activity.player, activity);
            // The first argument counts toward a batch of 120 samples and the second is their
            // drift total in microseconds; 119 samples log nothing yet.
            drift.onSample(119, 119 * 200_000L, null);
            // A call with zero samples adds nothing: its 5,000,000 is not part of the average
            // logged next.
            drift.onSample(0, 5_000_000L, null);
            assertEquals(List.of(), diagnostics("avDrift"));
            // The 120th sample completes the batch: (119 × 200,000 + 200,000) / 120 = 200,000 µs,
            // logged as 200ms, with no resync because the cool-down has not passed.
            drift.onSample(1, 200_000L, null);
            // Moving the last resync 30 seconds back ends the cool-down.
            drift.driftState.lastResyncAtMs -= 30_000L;
            // A 100ms average is too small to resync; -200ms is large in size and resyncs; the
            // following 200ms does not, because a resync just happened.
            drift.onSample(120, 120 * 100_000L, null);
            drift.onSample(120, -120 * 200_000L, null);
            drift.onSample(120, 120 * 200_000L, null);
            assertEquals(List.of("avDrift 200ms resync=false", "avDrift 100ms resync=false", "avDrift -200ms resync=true",
                    "avDrift 200ms resync=false"), diagnostics("avDrift"));
            // The resync log line appears only after a short wait runs pending work; exactly one
            // is expected, for the one batch with resync=true.
            play("wait 100");
            assertEquals(1, diagnostics("avResync at ").size());
        } finally {
            Diagnostics.enabled = false;
        }
    }
}
