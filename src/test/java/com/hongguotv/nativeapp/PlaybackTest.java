/*
 * Drives the app through scripted UI steps and checks both the screen text and the requests the
 * test server records. It covers series detail, episode picking, other seasons, playback with
 * auto-advance, web fallback, retries, player settings and the sleep timer. openSeries waits for a
 * home-shelf title, clicks it and waits for the detail screen, and playFirstEpisode builds on it
 * by pressing the first-episode button. Several tests first call server.set("episodeSeconds", n),
 * so episodes end inside the waits and the end-of-episode paths run. Step strings such as "click
 * X", "key BACK" and "wait N" follow the step syntax documented in AppRunner.
 */
package com.hongguotv.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import tools.AppTest;

/** Jobs 9-13 and 15: series detail, episode picker, other seasons, playback, player settings, sleep timer. */
public class PlaybackTest extends AppTest {
    /**
     * Prefix of a recorded request (method, host, path); these tests append "1" and a file name,
     * e.g. VIDEO + "1/720p-h264.mp4" for the first episode at 720p.
     */
    private static final String VIDEO = "GET v9.fqnovelvod.com /video/750000000000000000";

    /** Opens the series' detail screen from the home shelves. */
    private static String openSeries(String title) throws Exception {
        waitFor(title, 10000);
        play("click " + title);
        // The episode-picker label marks the detail screen as loaded; callers assert on the text
        // waitFor returns.
        return waitFor("选集", 10000);
    }

    private static String playFirstEpisode(String title) throws Exception {
        openSeries(title);
        play("click 播放 第 1 集");
        return waitFor("播放中", 10000);
    }

    @Test
    public void openSeriesShowsDetailAndResumePoint() throws Exception {
        String detail = openSeries("归来之日");
        assertTrue(detail, detail.contains("共 12 集") && detail.contains("失踪三年的他带着秘密回到故乡。") && detail.contains("播放 第 1 集"));
        // Choosing episode 3 from the picker makes it the resume point that is checked after
        // leaving playback.
        play("click 选集", "click 3");
        waitFor("播放中", 10000);
        // The wait lets episode 3 play for a while before BACK leaves the player.
        play("wait 1500", "key BACK");
        String back = waitFor("上次看到", 5000);
        assertTrue(back, back.contains("上次看到第 3 集") && back.contains("继续播放 第 3 集"));
        play("key BACK");
        // A second BACK reaches home, where this series' card now names the watched episode;
        // clicking it starts episode 3 directly.
        waitFor("看到第 3 集", 10000);
        play("click 看到第 3 集");
        // The player title joins series and episode with two spaces, a middle dot and two spaces.
        assertTrue(waitFor("播放中", 10000).contains("归来之日  ·  第 3 集"));
    }

    @Test
    public void episodePickerKeypadJumpsToEpisode() throws Exception {
        openSeries("归来之日");
        assertTrue(play("click 选集").contains("选集 · 共 12 集"));
        // 25 is outside 1 to 12, so locating shows the range prompt instead of moving.
        String pad = play("click 跳转", "click 2", "click 5", "click 定位");
        assertTrue(pad, pad.contains("请输入 1—12 之间的集数"));
        // After clearing, 7 is in range; DPAD_CENTER then activates what the locate step left
        // focused, which starts episode 7.
        play("click 清空", "click 7", "click 定位", "key DPAD_CENTER");
        assertTrue(waitFor("第 7 集", 10000).contains("归来之日  ·  第 7 集"));
    }

    @Test
    public void otherSeasonsOpenComingSoonPage() throws Exception {
        openSeries("云上长歌");
        waitFor("云上长歌 第二季", 10000);
        assertTrue(play("click 其他季").contains("云上长歌 第二季"));
        play("click 云上长歌 第二季");
        // The second season has no episodes, so it opens the coming-soon page with a reminder
        // button instead of playing.
        String soon = waitFor("该剧尚未上线", 10000);
        assertTrue(soon, soon.contains("该剧尚未上线，暂无分集。上线后可在预约页收到提醒。") && soon.contains("预约提醒"));
    }

    @Test
    public void otherSeasonsNoneShowsAlert() throws Exception {
        openSeries("归来之日");
        play("click 其他季");
        // This series has no other season, so the button raises an alert instead of a list.
        assertTrue(waitFor("没有找到这部剧的其他季。", 10000).contains("没有找到这部剧的其他季。"));
    }

    @Test
    public void playEpisodeSavesProgressAndAdvances() throws Exception {
        // With three-second episodes, episode 1 ends within the 15-second wait and playback
        // advances on its own.
        server.set("episodeSeconds", 3);
        assertTrue(playFirstEpisode("归来之日").contains("归来之日  ·  第 1 集"));
        String next = waitFor("第 2 集", 15000);
        assertTrue(next, next.contains("归来之日  ·  第 2 集"));
        assertTrue(server.requests().contains(VIDEO + "1/1080p-h264.mp4"));
        // The automatic recovery (ReloadTask 4) reloads the episode on the same player, which keeps
        // one diagnostics listener.
        activity.playEpisode(activity.currentEpisodeIndex, 0L, false, true);
        // Polls for up to 10 seconds until the listener attached for the reload carries the
        // activity's current destroyGeneration.
        assertTrue(until(() -> activity.playbackListener != null && activity.playbackListener.generation == activity.destroyGeneration, 10000));
        assertEquals(1, activity.player.analytics.listeners.stream().filter(l -> l instanceof app.ui.PlayerEventListener).count());
        play("wait 1000", "key BACK");
        String detail = waitFor("上次看到", 5000);
        // Progress was saved on the episode playback advanced to, not on the first.
        assertTrue(detail, detail.contains("上次看到第 2 集"));
    }

    @Test
    public void lastEpisodeEndsWithoutAdvanceAndResumesThere() throws Exception {
        server.set("episodeSeconds", 3);
        openSeries("归来之日");
        // Episode 12 is the last, so it ends with the ended notice and stays on episode 12.
        play("click 选集", "click 12");
        String ended = waitFor("本集已结束", 15000);
        assertTrue(ended, ended.contains("本集已结束") && ended.contains("归来之日  ·  第 12 集"));
        play("key BACK", "key BACK", "key BACK");
        waitFor("已看完第 12 集", 10000);
        play("click 已看完第 12 集");
        String again = waitFor("播放中", 10000);
        assertTrue(again, again.contains("归来之日  ·  第 12 集"));
        waitFor("本集已结束", 15000);
        // Clicking play on the ended notice restarts the episode, and focus lands on the pause
        // control, shown by the ">>" mark.
        play("click 播放");
        String replay = waitFor("播放中", 10000);
        assertTrue(replay, replay.contains("归来之日  ·  第 12 集") && replay.contains(">> 暂停"));
        waitFor("本集已结束", 15000);
        play("key MEDIA_PLAY");
        assertTrue(waitFor("播放中", 10000).contains("归来之日  ·  第 12 集"));
    }

    @Test
    public void seriesWithoutAppStreamsPlaysTheWebFallback() throws Exception {
        waitFor("外卖小哥是首富", 10000);
        play("click 类型 · 漫剧", "click 短剧");
        String playing = playFirstEpisode("智能管家");
        assertTrue(playing, playing.contains("智能管家  ·  第 1 集") && playing.contains("播放中   360P（网页兜底）"));
        // Matched against the whole request list as text, since only the path and query are known
        // here.
        assertTrue(server.requests().toString().contains(" /novel/player/web_fallback/v1/?video_id=7504000000000000001"));
        assertTrue(server.requests().contains("GET v9.fqnovelvod.com /video/7504000000000000001/360p-h264.mp4"));
    }

    @Test
    public void playbackRetriesStopAfterThreeAttempts() throws Exception {
        openSeries("归来之日");
        // With the server stopped every load fails, so the error shows and automatic retries run
        // until they give up.
        server.stop();
        play("click 播放 第 1 集");
        assertTrue(waitFor("播放失败", 10000).contains("播放失败："));
        // Up to 30 seconds covers all retry attempts before the stop notice, which says the watch
        // position is kept.
        String stopped = waitFor("自动重试已停止", 30000);
        assertTrue(stopped, stopped.contains("自动重试已停止，观看位置已保留。"));
    }

    @Test
    public void playerSettingsMenuAppliesChoices() throws Exception {
        playFirstEpisode("归来之日");
        String menu = play("key MENU");
        assertTrue(menu, menu.contains("播放设置") && menu.contains("倍速 1") && menu.contains("清晰度 1080P") && menu.contains("定时 关闭"));
        String fast = play("click 倍速 1", "click 2", "wait 300");
        assertTrue(fast, fast.contains("播放中   2"));
        // Choosing 720P reloads the episode, which then requests the 720p file.
        play("key MENU", "click 清晰度 1080P", "click 720P");
        waitFor("播放中", 10000);
        assertTrue(server.requests().contains(VIDEO + "1/720p-h264.mp4"));
    }

    @Test
    public void playerSettingsRowsChangeDisplayAndRestart() throws Exception {
        playFirstEpisode("归来之日");
        play("key MENU", "click 弹幕 开", "click ○ 关");
        assertTrue(activity.player != null && activity.danmakuView.getVisibility() == android.view.View.GONE);
        play("key MENU", "click 时钟 显示", "click ○ 隐藏 · 仅随界面出现");
        play("key MENU", "click 画面 适应屏幕", "click 拉伸铺满");
        // Changing the decoder restarts playback, hence the wait for the playing state before
        // reopening the menu.
        play("key MENU", "click 解码 硬解优先", "click 软解");
        waitFor("播放中", 10000);
        String menu = play("key MENU");
        assertTrue(menu, menu.contains("画面 拉伸铺满") && menu.contains("解码 软解") && menu.contains("弹幕 关") && menu.contains("时钟 隐藏"));
        play("key BACK", "key MEDIA_FAST_FORWARD 2");
        // Two fast-forward presses move the clock into the twenties of the first minute.
        assertTrue(play("wait 100").contains("00:2"));
        // Seven DPAD_DOWN presses move menu focus to the row whose activation puts playback back
        // at 00:00 of 01:00.
        String top = play("key MENU", "key DPAD_DOWN 7", "key DPAD_CENTER");
        assertTrue(top, top.contains("00:00 / 01:00"));
    }

    @Test
    public void sleepTimerStopsAfterThisEpisode() throws Exception {
        server.set("episodeSeconds", 4);
        playFirstEpisode("归来之日");
        String options = play("key MENU", "click 定时 关闭");
        assertTrue(options, options.contains("15 分钟后") && options.contains("再播完 3 集"));
        assertTrue(play("click 本集播完").contains("定时 本集播完"));
        String stopped = waitFor("定时停止", 15000);
        // Playback pauses on episode 1 rather than advancing to episode 2.
        assertTrue(stopped, stopped.contains("定时停止：播放已暂停") && stopped.contains("归来之日  ·  第 1 集"));
    }

    @Test
    public void sleepTimerMinutesStopMidEpisode() throws Exception {
        // An hour-long episode outlasts the 15-minute timer, so the stop happens mid-episode.
        server.set("episodeSeconds", 3600);
        playFirstEpisode("归来之日");
        assertTrue(play("key MENU", "click 定时 关闭", "click 15 分钟后").contains("定时 15 分钟后"));
        // Advances the main looper's clock by 15 minutes and 2 seconds without real waiting, just
        // past the timer's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).plusSeconds(2));
        String stopped = play("wait 200");
        assertTrue(stopped, stopped.contains("定时停止：播放已暂停") && stopped.contains("第 1 集"));
    }
}
