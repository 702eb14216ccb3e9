/*
 * Background worker for cloud account sync, calling the helper's api. The two-argument constructor
 * fixes mode 1, and the three-argument one takes the mode explicitly. The entries element type
 * must match the mode: PushItem for 0, Pair2 for 1, BackupProgress otherwise. Mode 0 pushes
 * progress one item at a time, so one failure does not stop the rest. Mode 1 sends all favorites
 * in one call. The other modes fill in blank titles and covers from remote metadata, save the
 * changed records and finally post one AccountTask with code 4.
 */
package app.ui;

import android.util.Log;

import app.dispatch.Dispatcher;
import collections.CollectionUtils;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.Unit;
import app.media.BackupProgress;
import app.media.PushItem;
import app.media.Series;

import java.util.ArrayList;
import java.util.Iterator;
import runtime.Checks;
import runtime.Results;
import text.StringUtils;

/**
 * 后台批量操作（云账号模块）：mode 0 逐条推送观看进度，mode 1 整表推送收藏，其他 mode 回填缺失的标题与封面。
 */
public final class BatchPushTask implements Runnable {

    public final int mode;
    public final CloudSyncManager helper;
    public final ArrayList entries;
    public BatchPushTask(CloudSyncManager helper, ArrayList entries) {
        this.mode=1;
        this.helper = helper;
        this.entries = entries;
    }
    public BatchPushTask(ArrayList entries, CloudSyncManager helper, int mode) {
        this.mode = mode;
        this.entries=entries;
        this.helper = helper;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0: {
            CloudSyncManager helper = this.helper;
            ArrayList entries = this.entries;
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                PushItem item = (PushItem) it.next();
                Object r = null;
                try {
                    helper.api.pushProgress(item.seriesId, item.vid, item.episodeIndex, item.positionMs, item.title, item.cover);
                    r = Unit.INSTANCE;
                } catch (Throwable t) { r = ResultKt.createFailure(t); }
                if (!(r instanceof Result.Failure)) {
                    // episodeIndex is 0-based and logged 1-based, so index 0 appears as ep=1.
                    Log.i("HongguoAccount", "push ok: " + item.seriesId + " ep=" + (item.episodeIndex + 1) + " pos=" + item.positionMs);
                }
                Throwable th = Results.exceptionOrNull(r);
                if (th != null) {
                    String title = th.getMessage();
                    // Only failures whose message contains "404" add the series id to pendingIds;
                    // other failures are just logged. A null message is never matched.
                    if (title != null && StringUtils.contains(title, "404", false)) {
                        helper.pendingIds.add(item.seriesId);
                    }
                    Log.w("HongguoAccount", "push " + item.seriesId + " failed: " + th.getMessage());
                }
            }
        } break;
        case 1: {
            CloudSyncManager helper = this.helper;
            ArrayList entries = this.entries;
            Object tValue = null;
            try {
                // The whole list goes out in one call, so one Failure covers every entry.
                helper.api.pushFavorites(entries);
                tValue = Unit.INSTANCE;
            } catch (Throwable throwable4) { tValue = ResultKt.createFailure(throwable4); }
            if (!(tValue instanceof Result.Failure)) {
                Unit unit = (Unit) tValue;
                int size7 = entries.size();
                int removed = 0;
                if (!entries.isEmpty()) {
                    Iterator it2 = entries.iterator();
                    while (it2.hasNext()) {
                        // removed counts entries whose checked flag is false; each flag must be a
                        // non-null Boolean. For example, 5 entries with 2 unchecked log "5
                        // entries, removed=2".
                        if (!(Boolean) ((Pair) it2.next()).getSecond()) {
                            // The counter can only turn negative after wrapping past
                            // Integer.MAX_VALUE, and that case is reported through
                            // throwCountOverflow.
                            if (++removed < 0) {
                                CollectionUtils.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                }
                Log.i("HongguoAccount", "favorite batch push ok: " + size7 + " entries, removed=" + removed);
            }
            Throwable th = Results.exceptionOrNull(tValue);
            if (th != null) {
                Log.w("HongguoAccount", "favorite batch push failed: " + th.getMessage());
                // Only a failure is handed to the main thread, as a Dispatcher with code 9 that
                // carries the exception. A success just logs.
                helper.mainHandler.post(new Dispatcher(helper, th, 9));
            }
        } break;
        default: {
            ArrayList entries = this.entries;
            Iterator it3 = entries.iterator();
            while (it3.hasNext()) {
                BackupProgress progress = (BackupProgress) it3.next();
                Series series = progress.series;
                String seriesId2 = series.id;
                String title = series.title;
                Object rawDetail = null;
                try {
                    rawDetail = helper.api.fetchSeriesMeta(seriesId2);
                } catch (Throwable throwable5) { rawDetail = ResultKt.createFailure(throwable5); }
                // A failed metadata fetch is logged, then becomes null below and is skipped by the
                // continue. The remaining entries are still processed.
                Throwable errD = Results.exceptionOrNull(rawDetail);
                if (errD != null) {
                    Log.w("HongguoAccount", "cover backfill " + seriesId2 + " failed: " + errD.getMessage());
                }
                Object rawDetailCast;
                if (rawDetail instanceof Result.Failure) rawDetailCast = null;
                else rawDetailCast = (Triple) rawDetail;
                Triple rawDetail2 = (Triple) rawDetailCast;
                if (rawDetail2 == null) continue;
                String cover = series.cover;
                // 仅在原值为空白时采用远端返回的标题 / 封面
                String titleFinal = StringUtils.isBlank(title) ? (String) rawDetail2.getFirst() : title;
                String coverFinal = StringUtils.isBlank(cover) ? (String) rawDetail2.getThird() : cover;
                Series mergedSeries = new Series(seriesId2, titleFinal, coverFinal, null, null, null, 0, 120);
                // Nothing is saved when the merge changed neither field, for example when both
                // title and cover were already non-blank.
                if (Checks.areEqual(titleFinal, title) && Checks.areEqual(mergedSeries.cover, cover)) continue;
                // updatedAt is raised by one, so the saved copy is strictly newer than the record
                // it replaces.
                helper.library.saveProgress(BackupProgress.copy(progress, mergedSeries, progress.updatedAt + 1L, 62));
                Log.i("HongguoAccount", "cover backfilled " + seriesId2 + " title=" + titleFinal);
            }
            // Posted exactly once after the loop, however many entries were saved or failed.
            helper.mainHandler.post(new AccountTask(helper, 4));
        } break;
        }
    }
}
