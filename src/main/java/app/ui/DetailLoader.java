/*
 * Background runnable with two jobs, chosen by mode. Mode 0 fetches a reserved series' detail and
 * logs success or failure with the elapsed time. On success it records the cover in metaMap, the
 * badge in indexMap and the episode count in cachedValues. It posts a MainTask with code 8 only
 * while the activity is at focus index 5 and loading. Any failure, or an empty cover, drops the id
 * from blockedIds. Any other mode fetches seasons and always posts the related list, empty on
 * failure, as a MainTask with code 4. All activity maps are written from this background thread.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Log;

import collections.EmptyList;
import com.hongguotv.nativeapp.MainActivity;

import app.media.Seasons;
import app.media.Series;
import app.media.SeriesDetail;
import app.player.MainTask;

import java.util.List;
import java.util.Set;
import kotlin.Result;
import kotlin.ResultKt;
import runtime.Results;
import text.StringUtils;

/**
 * 后台加载剧集信息：mode 0 加载预约剧集详情并缓存封面、标记与集数；其他 mode 加载相关剧集列表后投递到主线程。
 */
public final class DetailLoader implements Runnable {

    public final int mode;
    public final MainActivity activity;

    /**
     * Holds the series id in mode 0 and the season key in every other mode.
     */
    public final String key;

    public DetailLoader(MainActivity activity, String key, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
    }
    public void run() {
        switch (mode) {
            case 0:{MainActivity activity = this.activity;
            String seriesId = (String) key;
            Set<String> set = activity.blockedIds;
            int i = MainActivity.DEFAULT_SPEED_MAX;
            // elapsedRealtime is monotonic, so the logged durations are not affected by wall-clock
            // changes.
            long currentTimeMillis = SystemClock.elapsedRealtime();
            Object obj;
            try {
                // Exceptions are turned into a Failure value, so exactly one of the success branch
                // and the failure branch below runs for a single result.
                obj = activity.appState.fetchSeriesDetail(seriesId);
            } catch (Throwable th) {
                obj = ResultKt.createFailure(th);
            }
            if (!(obj instanceof Result.Failure)) {
                SeriesDetail seriesDetail = (SeriesDetail) obj;
                List all = seriesDetail.episodes;
                Series series = seriesDetail.series;
                long elapsedRealtime = SystemClock.elapsedRealtime() - currentTimeMillis;
                String cover = series.cover;
                String badge = series.badge;
                StringBuilder msg = new StringBuilder("reserve detail ");
                msg.append(seriesId);
                msg.append(" ok in ");
                msg.append(elapsedRealtime);
                msg.append("ms cover=");
                msg.append(!StringUtils.isBlank(cover));
                msg.append(" total=");
                msg.append(all.size());
                Log.i("HongguoAccount", msg.toString());
                // The log reports cover=true only for a non-blank cover, but this test is on
                // length. A whitespace-only cover is still stored, while an empty one removes the
                // id from the set, just as a failure does.
                if (cover.length() > 0) {
                    activity.metaMap.put(seriesId, cover);
                } else {
                    set.remove(seriesId);
                }
                if (!StringUtils.isBlank(badge)) {
                    activity.indexMap.put(seriesId, badge);
                }
                // An empty episode list writes nothing, so any earlier count for this id stays in
                // place.
                if (!all.isEmpty()) {
                    activity.cachedValues.put(seriesId, all.size());
                }
                // This state is read off the main thread when the fetch finishes. If the user has
                // left that screen or loading has ended, the detail is simply not delivered.
                if (activity.focusIndex == 5 && activity.isLoading) {
                    activity.mainHandler.post(new MainTask(activity, seriesId, seriesDetail, 8));
                }
            }
            // The failure path logs the exception message with the time taken and removes the id
            // from the blocked set.
            Throwable a = Results.exceptionOrNull(obj);
            if (a != null) {
                long elapsedRealtime2 = SystemClock.elapsedRealtime() - currentTimeMillis;
                StringBuilder msg2 = new StringBuilder();
                msg2.append("reserve detail ");
                msg2.append(seriesId);
                msg2.append(" failed in ");
                msg2.append(elapsedRealtime2);
                msg2.append("ms: ");
                msg2.append(a.getMessage());
                Log.w("HongguoAccount", msg2.toString());
                set.remove(seriesId);
            }
            return;}
            default:			MainActivity activity = this.activity;
            String seasonKey = (String) key;
            int i = MainActivity.DEFAULT_SPEED_MAX;
            Object obj2;
            try {
                obj2 = activity.appState.fetchSeasons(seasonKey);
            } catch (Throwable th) {
                obj2 = ResultKt.createFailure(th);
            }
            // A failed fetch, a null seasons object and a null others list all become the empty
            // list. The main thread therefore always receives exactly one post.
            Seasons seasons = (Seasons) ((obj2 instanceof Result.Failure) ? null : obj2);
            List series = seasons != null ? seasons.others : null;
            if (series == null) {
                series = EmptyList.INSTANCE;
            }
            activity.mainHandler.post(new MainTask(activity, seasonKey, series, 4));
        }
    }
}
