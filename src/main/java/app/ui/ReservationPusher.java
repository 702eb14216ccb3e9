/*
 * Sends one reserve or unreserve request for a series and, only if it succeeds, copies the change
 * into the CloudSyncManager's reservation and following lists and their SharedPreferences strings.
 * The outcome is captured as Unit or a Failure rather than thrown, and a failure is only logged.
 * After a successful update a CloudSyncTask is posted to the manager's main handler.
 */
package app.ui;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.media.ResultMapper;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import runtime.Results;

public final class ReservationPusher implements Runnable {
    public final CloudSyncManager manager;
    public final String seriesId;
    public final boolean reserve;
    public final boolean unfollow;
    public final String title;

    public ReservationPusher(CloudSyncManager manager, String seriesId, boolean reserve, boolean unfollow, String title) {
        this.manager = manager;
        this.seriesId = seriesId;
        this.reserve = reserve;
        this.unfollow = unfollow;
        this.title = title;
    }

    @Override
    public final void run() {
        CloudSyncManager manager = this.manager;
        String seriesId = this.seriesId;
        boolean reserve = this.reserve;
        // Any Throwable from execute() is caught below and becomes a Failure, so run() itself does
        // not throw from the request.
        AccountRequest request = new AccountRequest(manager, seriesId, reserve, 0);
        Object result;
        try {
            request.execute();
            result = Unit.INSTANCE;
        } catch (Throwable thrown) {
            result = ResultKt.createFailure(thrown);
        }
        // Local lists and preferences change only on success, so a failed push leaves both
        // untouched.
        if (!(result instanceof Result.Failure)) {
            boolean unfollow = this.unfollow;
            int index = 0;
            List reservations;
            // Reserving without unfollow appends a new Reservation with flag false through plus,
            // which returns a new list; entries already holding the same id are not removed first.
            if (reserve && !unfollow) {
                reservations = CollectionsKt.plus(manager.reservations, new Reservation(seriesId, title, false));
            } else {
                // Otherwise (unreserve, or reserve together with unfollow) every reservation whose
                // id equals seriesId is left out of a fresh list, and manager.reservations is
                // replaced rather than changed in place.
                List current = manager.reservations;
                reservations = new ArrayList<>();
                int size = current.size();
                int position = 0;
                while (position < size) {
                    Object item = current.get(position);
                    position++;
                    if (!Intrinsics.areEqual(((Reservation) item).id, seriesId)) {
                        reservations.add(item);
                    }
                }
            }
            manager.reservations = reservations;
            SharedPreferences prefs = manager.prefs;
            // Following entries for the series are removed whenever unfollowing or unreserving, so
            // reserve=true with unfollow=true drops the series from both lists.
            if (unfollow || !reserve) {
                ArrayList following = manager.subscriptions;
                ArrayList kept = new ArrayList<>();
                int size = following.size();
                while (index < size) {
                    Object item = following.get(index);
                    index++;
                    if (!((Following) item).id.equals(seriesId)) {
                        kept.add(item);
                    }
                }
                manager.subscriptions = kept;
            }
            // Each list is stored as one string of entries joined by newlines, using EntryEncoder
            // kinds 7 and 6. Both keys are rewritten even when only one list changed, and apply()
            // saves them asynchronously.
            prefs.edit().putString("reservations", CollectionsKt.joinToString(manager.reservations, "\n", "", "", -1, "...", new ResultMapper(7))).apply();
            prefs.edit().putString("following", CollectionsKt.joinToString(manager.subscriptions, "\n", "", "", -1, "...", new ResultMapper(6))).apply();
            Log.i("HongguoAccount", "reservation push ok: " + seriesId + " reserve=" + reserve + " unfollow=" + unfollow);
            // Runs only on success, after the preferences are written; CloudSyncTask kind 8
            // executes on the main handler.
            manager.mainHandler.post(new AccountTask(manager, 8));
        }
        // exceptionOrNull returns a Throwable only for a Failure, so only the failed case is
        // logged here.
        Throwable error = Results.exceptionOrNull(result);
        if (error != null) {
            Log.w("HongguoAccount", "reservation push " + seriesId + " failed: " + error.getMessage());
        }
    }
}
