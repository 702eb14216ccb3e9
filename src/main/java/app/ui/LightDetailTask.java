/*
 * Runs as a Callable to fetch a short detail for one history entry, then pairs the result with
 * that entry. On success the fetch returns a Triple whose first, second and third values
 * hold the title, the episode list and the cover. Those values are wrapped in a SeriesDetail keyed
 * by the entry's seriesId. A thrown error is logged and yields null as the pair's second value, so
 * callers check for null instead of catching.
 */
package app.ui;

import android.util.Log;

import app.media.Series;
import app.media.SeriesDetail;

import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import runtime.Results;

// 拉取剧集的简要详情，失败时结果为 null。
public final class LightDetailTask implements Callable {
    public final CloudRow request;
    public final CloudSyncManager service;

    public LightDetailTask(CloudRow request, CloudSyncManager service) {
        this.request = request;
        this.service = service;
    }

    @Override
    public final Object call() {
        CloudRow request = this.request;
        CloudSyncManager service = this.service;
        Object detail;
        try {
            detail = service.api.fetchLightDetail(request.seriesId);
        } catch (Throwable t) {
            detail = ResultKt.createFailure(t);
        }
        // Only a successful value is converted. A ResultFailure passes through unchanged to the
        // logging below.
        if (!(detail instanceof Result.Failure)) {
            Triple ranklistPage = (Triple) detail;
            String title = (String) ranklistPage.getFirst();
            List episodes = (List) ranklistPage.getSecond();
            String cover = (String) ranklistPage.getThird();
            // Series fields that the fetch does not supply are passed as null or 0, along with the
            // trailing 120.
            detail = new SeriesDetail(new Series(request.seriesId, title, cover, null, null, null, 0, 120), episodes);
        }
        Throwable th = Results.exceptionOrNull(detail);
        if (th != null) {
            Log.w("HongguoAccount", "light detail " + request.seriesId + " failed: " + th.getMessage());
        }
        Object obj = detail instanceof Result.Failure ? null : detail;
        // The request is returned alongside the result, so results from many concurrent tasks can
        // be matched back to their entries.
        return new Pair(request, obj);
    }
}
