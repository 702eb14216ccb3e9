/*
 * Warms up playback for one episode ahead of time. It opens a session for the episode id at the
 * given quality, using the activity's restricted flag, a codec check bound to
 * CodecSupport.supports and the given source list. The session is then started and returned.
 * Failures are logged and rethrown, so the caller still sees them.
 */
package app.ui;

import android.util.Log;

import com.hongguotv.nativeapp.MainActivity;

import app.media.DataSourceSession;
import app.media.SeriesDetail;
import kotlin.jvm.functions.Function1;
import http.HttpClient;

import java.util.List;
import text.StringUtils;

public final class EpisodePrefetchTask implements Function1 {
    public final MainActivity activity;
    public final String episodeId;
    public final int quality;
    public final List sources;
    public final SeriesDetail series;

    public EpisodePrefetchTask(MainActivity mainActivity, String str, int i, List list, SeriesDetail seriesDetail) {
        this.activity = mainActivity;
        this.episodeId = str;
        this.quality = i;
        this.sources = list;
        this.series = seriesDetail;
    }

    @Override
    public final Object invoke(Object obj) {
        MainActivity mainActivity = this.activity;
        String str = this.episodeId;
        int i = this.quality;
        List list = this.sources;
        SeriesDetail seriesDetail = this.series;
        HttpClient httpClient = (HttpClient) obj;
        int i2 = MainActivity.defaultColumns;
        try {
            DataSourceSession dataSourceSession = new DataSourceSession(mainActivity.appState.context, mainActivity.appState.openSession(str, i, mainActivity.isRestricted(), new ViewBindingAction(3, CodecSupport.instance, CodecSupport.class, "supports", "supports(Ljava/lang/String;II)Z", 0), list));
            dataSourceSession.start();
            return dataSourceSession;
        } catch (Throwable th) {
            // The log shows a 1-based episode number. An id missing from the series list gives
            // indexOf -1, which is logged as ep=0.
            int indexOf = seriesDetail.episodes.indexOf(str);
            String simpleName = th.getClass().getSimpleName();
            String message = th.getMessage();
            // The message is passed through truncate with a limit of 200, and a null message is
            // logged as null.
            Log.w("HongguoTV", "prefetch warm ep=" + (indexOf + 1) + " failed: " + simpleName + ": " + (message != null ? StringUtils.truncate(200, message) : null));
            throw th;
        }
    }
}
