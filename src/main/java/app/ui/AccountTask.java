/*
 * Runs one of several account and cloud-sync jobs, chosen by kind, against a shared
 * CloudSyncManager, its HongguoAccount api and its SharedPreferences. The network kinds fetch
 * subscriptions, profile data and watch history, merge the results into the manager's lists and
 * history store, and persist them. The listener kinds only forward to the manager's primary or
 * secondary ActivityAction. Jobs chain by creating new instances: a subscription sync posts kind 2
 * to mainHandler when something changed, a profile fetch (9) posts the login finish (10), and kind
 * 10 queues the refresh (1) on the worker executor. Any Throwable leaves run unchanged through
 * sneakyThrow.
 */
package app.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import app.media.BackupData;
import app.media.BackupProgress;
import app.media.BackupSettings;
import app.media.DeviceRegistry;
import app.media.HongguoAccount;
import app.media.LoginServer;
import app.media.Profile;
import app.media.ReservationEntry;
import app.media.ResultMapper;
import app.media.Series;
import app.media.SeriesDetail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import org.json.JSONObject;
import runtime.MutableRef;
import runtime.Results;

/**
 * Because kind is fixed at construction, each instance does exactly one job. Kinds 2 and 8 behave
 * the same, as do kinds 3 and 4. Every kind outside 0 to 11 falls to the default
 * device-registration job.
 */
public final class AccountTask implements Runnable {
    public final int kind;
    public final CloudSyncManager manager;

    public AccountTask(CloudSyncManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // Checked exceptions are not wrapped: InterruptedException from Thread.sleep or the
        // ExecutionException from Future.get reaches the caller of run with its original type.
        try {
            switch (this.kind) {
                case 0:
                    {
                        CloudSyncManager manager = this.manager;
                        SharedPreferences sharedPreferences = manager.prefs;
                        HongguoAccount hongguoAccount = manager.api;
                        // elapsedRealtime is monotonic, so a wall-clock change during the sync
                        // cannot distort the logged duration.
                        long startTime = SystemClock.elapsedRealtime();
                        // Both holders start with the same shared value rows, and each
                        // SubscribeFetchTask gets one of them; the int argument 0 or 1 matches the
                        // thread names online and offline. The holders' e fields are read only
                        // after both joins. rows also serves below as the fallback value when the
                        // retry fails.
                        MutableRef mutableRef = new MutableRef();
                        Object rows = CollectionsKt.emptyList();
                        mutableRef.value = rows;
                        MutableRef mutableRef2 = new MutableRef();
                        mutableRef2.value = rows;
                        // Online and offline subscriptions are fetched in parallel.
                        Thread thread = new Thread(new SubscribeFetchTask(mutableRef, manager, 0), "hongguotv-sub-online");
                        Thread thread2 = new Thread(new SubscribeFetchTask(mutableRef2, manager, 1), "hongguotv-sub-offline");
                        thread.start();
                        thread2.start();
                        // Both threads must finish before either holder is read. An interrupt
                        // while waiting abandons the whole sync with no state changed and nothing
                        // logged.
                        try {
                            thread.join();
                            thread2.join();
                        } catch (InterruptedException interrupted) {
                            return;
                        }
                        Log.i("HongguoAccount",
                                "subscribe sync wall=" + (SystemClock.elapsedRealtime() - startTime) + "ms");
                        // Online list came back empty while offline did not: retry once after a pause.
                        if (((List) mutableRef.value).isEmpty() && !((Collection) mutableRef2.value).isEmpty()) {
                            // The sleep runs on the calling thread, so this job holds its thread
                            // for 3 seconds. An interrupt here is not handled locally and escapes
                            // through the outer catch.
                            Thread.sleep(3000L);
                            Object retryResult;
                            try {
                                // Any Throwable from the retry is caught and stored in a Result.Failure,
                                // so a failed retry is logged and the sync goes on with the lists
                                // it already has.
                                retryResult = hongguoAccount.fetchSubscriptions(true);
                            } catch (Throwable failure) {
                                retryResult = ResultKt.createFailure(failure);
                            }
                            Throwable retryError = Results.exceptionOrNull(retryResult);
                            if (retryError != null) {
                                Log.w("HongguoAccount", "online subscribe retry failed: " + retryError.getMessage());
                            }
                            // A failed retry leaves rows at its initial shared value, so the
                            // online holder is set back to that value before the size is logged.
                            if (!(retryResult instanceof Result.Failure)) {
                                rows = retryResult;
                            }
                            mutableRef.value = rows;
                            Log.i("HongguoAccount", "online subscribe retry: " + ((List) rows).size() + " rows");
                        }
                        // When both lists are empty, only lastRefreshTime is reset to 0. Nothing
                        // is persisted or replaced, so an empty or failed fetch leaves the local
                        // subscriptions and reservations untouched.
                        if (((List) mutableRef.value).isEmpty() && ((List) mutableRef2.value).isEmpty()) {
                            manager.lastRefreshTime = 0L;
                        } else {
                            boolean changed;
                            // An empty online list keeps manager.subscriptions as it is rather
                            // than clearing it. changed then starts as false.
                            if (!((Collection) mutableRef.value).isEmpty()) {
                                Iterable entries = (Iterable) mutableRef.value;
                                // Each entry becomes a Following built from its seriesId and
                                // title. The field is replaced only when ArrayList.equals reports
                                // a difference, which compares the lists element by element in
                                // order.
                                ArrayList following = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                                for (ReservationEntry reservationEntry : (Iterable<ReservationEntry>) entries) {
                                    following.add(new Following(reservationEntry.seriesId, reservationEntry.title));
                                }
                                if (!following.equals(manager.subscriptions)) {
                                    manager.subscriptions = following;
                                    // The list is stored under the key following. apply() writes
                                    // to disk asynchronously, so manager.subscriptions is the copy
                                    // later code reads during this run.
                                    sharedPreferences.edit().putString("following", CollectionsKt.joinToString(following, "\n", "", "", -1, "...", new ResultMapper(6))).apply();
                                    Log.i("HongguoAccount", "following synced: " + following.size());
                                    changed = true;
                                } else {
                                    changed = false;
                                }
                            } else {
                                changed = false;
                            }
                            // An empty offline list leaves manager.reservations as it is, and
                            // changed keeps the value from the following step.
                            if (!((Collection) mutableRef2.value).isEmpty()) {
                                Iterable entries = (Iterable) mutableRef2.value;
                                ArrayList synced = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(entries, 10));
                                for (ReservationEntry reservationEntry : (Iterable<ReservationEntry>) entries) {
                                    // Every cloud reservation is built with false as its third
                                    // argument, so it differs in that flag from any local entry
                                    // that has it set to true.
                                    synced.add(new Reservation(reservationEntry.seriesId, reservationEntry.title, false));
                                }
                                // All merge work below happens only when the rebuilt cloud list
                                // differs from the current one, so an unchanged list costs no
                                // write and sets changed to nothing new.
                                if (!synced.equals(manager.reservations)) {
                                    // The synced ids go through CollectionsKt.toMutableSet, and the result is used
                                    // only for contains checks against the previous list.
                                    ArrayList syncedIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(synced, 10));
                                    int syncedCount = synced.size();
                                    int index = 0;
                                    while (index < syncedCount) {
                                        Object item = synced.get(index);
                                        index++;
                                        syncedIds.add(((Reservation) item).id);
                                    }
                                    Set syncedIdSet = CollectionsKt.toMutableSet(syncedIds);
                                    List previous = manager.reservations;
                                    // Local reservations missing from the cloud are kept for up to 10 minutes.
                                    ArrayList localOnly = new ArrayList<>();
                                    int previousCount = previous.size();
                                    int previousIndex = 0;
                                    while (previousIndex < previousCount) {
                                        Object item = previous.get(previousIndex);
                                        previousIndex++;
                                        Reservation reservation = (Reservation) item;
                                        // A previous reservation missing from the cloud survives
                                        // only if recentFavoriteTimes holds a time for its id that
                                        // is at most 600000 ms old. With no stored time it is
                                        // dropped. With an expired time it is dropped and the
                                        // stored time is removed. Example: an entry added 540000
                                        // ms ago is kept, while one added 660000 ms ago is
                                        // dropped.
                                        if (!syncedIdSet.contains(reservation.id)) {
                                            String id = reservation.id;
                                            LinkedHashMap recentTimes = manager.recentFavoriteTimes;
                                            Long addedAt = (Long) recentTimes.get(id);
                                            if (addedAt != null) {
                                                long addedAtMillis = addedAt;
                                                if (System.currentTimeMillis() - addedAtMillis > 600000L) {
                                                    recentTimes.remove(id);
                                                    continue;
                                                }
                                                localOnly.add(item);
                                            }
                                        }
                                    }
                                    // The new list is built from synced and the kept localOnly
                                    // entries, with synced passed first. The log reports the two
                                    // counts separately.
                                    manager.reservations = CollectionsKt.plus(synced, localOnly);
                                    sharedPreferences.edit().putString("reservations", CollectionsKt.joinToString(manager.reservations, "\n", "", "", -1, "...", new ResultMapper(7))).apply();
                                    Log.i("HongguoAccount",
                                            "reservations synced: " + synced.size() + " (+" + localOnly.size() + " local)");
                                    // Any reservation change counts, even one where only
                                    // local-only entries expired, so the listener post below
                                    // fires.
                                    changed = true;
                                }
                            }
                            // Persist at most 300 cover entries.
                            Object covers = hongguoAccount.subscribeCovers;
                            // An empty map is not written, so any value already stored under the
                            // key stays as it was.
                            if (!((Map) covers).isEmpty()) {
                                if (((Map) covers).size() > 300) {
                                    Iterable kept = CollectionsKt.take(((Map) covers).entrySet(), 300);
                                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(kept, 10));
                                    // The trimmed copy is a LinkedHashMap, so the kept entries
                                    // keep their iteration order. Its initial capacity is never
                                    // below 16.
                                    Map trimmed = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                                    for (Map.Entry entry : (Iterable<Map.Entry>) kept) {
                                        trimmed.put(entry.getKey(), entry.getValue());
                                    }
                                    covers = trimmed;
                                }
                                // Only the persisted copy is trimmed. covers is rebound to the new
                                // map, and hongguoAccount.subscribeCovers keeps all of its
                                // entries.
                                sharedPreferences.edit().putString("subscribe_covers", new JSONObject((Map) covers).toString()).apply();
                            }
                            // bookCovers goes through the same empty check and 300-entry trim and
                            // is stored under subscribe_item_ids.
                            Object itemIds = hongguoAccount.bookCovers;
                            if (!((Map) itemIds).isEmpty()) {
                                if (((Map) itemIds).size() > 300) {
                                    Iterable kept = CollectionsKt.take(((Map) itemIds).entrySet(), 300);
                                    int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(kept, 10));
                                    Map trimmed = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
                                    for (Map.Entry entry : (Iterable<Map.Entry>) kept) {
                                        trimmed.put(entry.getKey(), entry.getValue());
                                    }
                                    itemIds = trimmed;
                                }
                                sharedPreferences.edit().putString("subscribe_item_ids", new JSONObject((Map) itemIds).toString()).apply();
                            }
                            // The notification is posted to mainHandler as kind 2, so the
                            // secondary listener runs on that handler's thread. It is posted only
                            // when following or reservations changed; cover-only updates notify
                            // nobody.
                            if (changed) {
                                manager.mainHandler.post(new AccountTask(manager, 2));
                            }
                        }
                        return;
                    }
                case 1:
                    {
                        CloudSyncManager manager = this.manager;
                        // The profile is fetched only while no userId is known. History, bookshelf
                        // and throttledRefresh below run in every case.
                        if (manager.userId.length() == 0) {
                            HongguoAccount hongguoAccount = manager.api;
                            Object profileResult;
                            try {
                                profileResult = hongguoAccount.fetchProfile();
                            } catch (Throwable failure) {
                                profileResult = ResultKt.createFailure(failure);
                            }
                            Throwable profileError = Results.exceptionOrNull(profileResult);
                            if (profileError != null) {
                                Log.w("HongguoAccount", "profile refresh failed: " + profileError.getMessage());
                            }
                            Profile profile = (Profile) (profileResult instanceof Result.Failure ? null : profileResult);
                            String id;
                            // A profile is accepted only with a non-empty id. The id goes to both
                            // manager.userId and api.targetUserId so later api calls target the
                            // same user, and saveAccount stores it with the name and avatar.
                            if (profile != null && (id = profile.id).length() > 0) {
                                manager.userName = profile.name;
                                manager.avatarUrl = profile.avatar;
                                manager.userId = id;
                                hongguoAccount.targetUserId = id;
                                manager.saveAccount();
                                Log.i("HongguoAccount", "profile refreshed id=" + manager.userId + " name=" + manager.userName);
                            } else {
                                // When no usable profile is found, nothing in the manager changes.
                                // The raw /api/user/info/v2 body, or the failure's class and
                                // message, is logged after passing through StringsKt.take with 400.
                                Object raw;
                                try {
                                    raw = hongguoAccount.httpGet(HongguoAccount.buildAuthUrl(hongguoAccount, "/api/user/info/v2"), hongguoAccount.siteUrl);
                                } catch (Throwable failure) {
                                    raw = ResultKt.createFailure(failure);
                                }
                                Throwable rawError = Results.exceptionOrNull(raw);
                                Log.i("HongguoAccount",
                                        "profile refresh empty raw="
                                        .concat(StringsKt.take((String) (rawError != null
                                        ? "ERR: " + rawError.getClass().getSimpleName() + ": " + rawError.getMessage() : raw), 400)));
                            }
                        }
                        manager.applyHistory(manager.fetchHistoryRows());
                        manager.syncBookshelf();
                        manager.throttledRefresh();
                        return;
                    }
                case 2:
                    {
                        // Kinds 2 and 8 both call the secondary listener if one is set. A listener
                        // cleared before the post runs is skipped without error.
                        ActivityAction activityAction = this.manager.secondaryListener;
                        if (activityAction != null) {
                            activityAction.invoke();
                        }
                        return;
                    }
                case 3:
                    {
                        // Kinds 3 and 4 do the same with the primary listener.
                        ActivityAction activityAction = this.manager.primaryListener;
                        if (activityAction != null) {
                            activityAction.invoke();
                        }
                        return;
                    }
                case 4:
                    {
                        ActivityAction activityAction = this.manager.primaryListener;
                        if (activityAction != null) {
                            activityAction.invoke();
                        }
                        return;
                    }
                case 5:
                    {
                        CloudSyncManager manager = this.manager;
                        Object pageResult;
                        try {
                            // Reads a single page through fetchHistoryPage with arguments 0 and
                            // 30, unlike kind 6, which applies the full fetchHistoryRows result.
                            pageResult = manager.api.fetchHistoryPage(0, 30);
                        } catch (Throwable failure) {
                            pageResult = ResultKt.createFailure(failure);
                        }
                        Throwable pageError = Results.exceptionOrNull(pageResult);
                        if (pageError != null) {
                            Log.w("HongguoAccount", "light refresh failed: " + pageError.getMessage());
                            // On failure, lastCheckTime is reset to 0 under the manager's lock.
                            // The result is then null, so the bookshelf sync, throttledRefresh and
                            // the lastSyncTime update are all skipped.
                            synchronized (manager) {
                                manager.lastCheckTime = 0L;
                            }
                        }
                        List list = (List) (pageResult instanceof Result.Failure ? null : pageResult);
                        if (list != null) {
                            // An empty page creates no executor but still runs syncBookshelf and
                            // throttledRefresh and stamps lastSyncTime.
                            if (!list.isEmpty()) {
                                // Only rows that are newer than the local copy or lack a title or cover need details.
                                ArrayList stale = new ArrayList<>();
                                Iterator iterator = list.iterator();
                                while (iterator.hasNext()) {
                                    Object next = iterator.next();
                                    CloudRow entry = (CloudRow) next;
                                    BackupProgress local = manager.library.progressFor(entry.seriesId);
                                    // A row with no local copy always counts as stale, whatever
                                    // its timestamps are.
                                    if (local != null && local.updatedAt >= entry.updatedAt
                                            && !StringsKt.isBlank(local.series.cover) && !StringsKt.isBlank(local.series.title)) {
                                        continue;
                                    }
                                    stale.add(next);
                                }
                                int staleCount = stale.size();
                                // The pool size is the stale count clamped to 1..4: 0 stale rows
                                // give 1 thread, 2 give 2, and 9 give 4. The pool is shut down in
                                // finally even when a Future.get throws.
                                ExecutorService service = Executors.newFixedThreadPool(Math.min(4,
                                        staleCount < 1 ? 1 : staleCount), new NamedThreadFactory(0));
                                try {
                                    ArrayList futures = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stale, 10));
                                    int staleSize = stale.size();
                                    int staleIndex = 0;
                                    while (staleIndex < staleSize) {
                                        Object item = stale.get(staleIndex);
                                        staleIndex++;
                                        CloudRow entry = (CloudRow) item;
                                        // Each stale row gets one DetailFetchTask. The futures
                                        // list keeps submission order, so the results line up with
                                        // stale.
                                        futures.add(service.submit(new LightDetailTask(entry, manager)));
                                    }
                                    ArrayList fetched = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(futures, 10));
                                    int futureCount = futures.size();
                                    int futureIndex = 0;
                                    while (futureIndex < futureCount) {
                                        Object item = futures.get(futureIndex);
                                        futureIndex++;
                                        // Each get blocks in order. An ExecutionException or an
                                        // interrupt aborts the whole merge, skips syncBookshelf
                                        // and the timestamp, and escapes through sneakyThrow after
                                        // the pool shuts down.
                                        fetched.add((Pair) ((Future) item).get());
                                    }
                                    ArrayList merged = new ArrayList<>();
                                    int fetchedCount = fetched.size();
                                    int fetchedIndex = 0;
                                    while (fetchedIndex < fetchedCount) {
                                        Object item = fetched.get(fetchedIndex);
                                        fetchedIndex++;
                                        // Each result pairs the CloudRow in d with a
                                        // SeriesDetail in e. The detail may be null, and every use
                                        // below checks for that.
                                        Pair pair = (Pair) item;
                                        CloudRow row = (CloudRow) pair.getFirst();
                                        SeriesDetail detail = (SeriesDetail) pair.getSecond();
                                        BackupProgress local = manager.library.progressFor(row.seriesId);
                                        String seriesId = row.seriesId;
                                        // Title and cover fall back from the row to the detail, then to the local copy.
                                        String title = row.title;
                                        if (StringsKt.isBlank(title)) {
                                            if (detail == null || (title = detail.series.title) == null) {
                                                title = "";
                                            }
                                            if (StringsKt.isBlank(title)) {
                                                if (local != null) {
                                                    title = local.series.title;
                                                } else {
                                                    title = null;
                                                }
                                                if (title == null) {
                                                    title = "";
                                                }
                                            }
                                        }
                                        String cover = row.cover;
                                        if (StringsKt.isBlank(cover)) {
                                            if (detail == null || (cover = detail.series.cover) == null) {
                                                cover = "";
                                            }
                                            if (StringsKt.isBlank(cover)) {
                                                if (local != null) {
                                                    cover = local.series.cover;
                                                } else {
                                                    cover = null;
                                                }
                                                if (cover == null) {
                                                    cover = "";
                                                }
                                            }
                                        }
                                        Series series = new Series(seriesId, title, cover, null, null, null, 0, 120);
                                        List episodes;
                                        if (detail != null) {
                                            episodes = detail.episodeIds;
                                        } else {
                                            episodes = null;
                                        }
                                        // episodeIndex first takes the position of row.episodeId
                                        // in the detail's episode list. When there are no episodes
                                        // or the id is not found, row.episodeIndex is passed to
                                        // RangesKt.coerceIn with 0 and count - 1. With no episodes, count
                                        // is index + 1, so index 5 is passed as 5, 0, 5.
                                        int episodeIndex = -1;
                                        if (episodes != null) {
                                            episodeIndex = episodes.indexOf(row.episodeId);
                                        }
                                        if (episodeIndex < 0) {
                                            int index = row.episodeIndex;
                                            int count;
                                            if (episodes != null) {
                                                count = episodes.size();
                                            } else {
                                                count = index + 1;
                                            }
                                            episodeIndex = RangesKt.coerceIn(index, 0, count - 1);
                                        }
                                        long localUpdatedAt;
                                        if (local != null) {
                                            localUpdatedAt = local.updatedAt;
                                        } else {
                                            localUpdatedAt = 0L;
                                        }
                                        // updatedAt is one past the newer of the cloud and local
                                        // times, so the merged entry is strictly newer than both.
                                        // Cloud 1000 and local 1200 give 1201.
                                        long updatedAt = Math.max(row.updatedAt, localUpdatedAt) + 1L;
                                        String episodeId;
                                        // episodeId is taken from the episode list at episodeIndex
                                        // when CollectionsKt.getOrNull yields a value. Otherwise it comes from
                                        // the local copy, and only without a local copy from the
                                        // row.
                                        if (episodes == null || (episodeId = (String) CollectionsKt.getOrNull(episodes, episodeIndex)) == null) {
                                            if (local != null) {
                                                episodeId = local.episodeId;
                                            } else {
                                                episodeId = row.episodeId;
                                            }
                                        }
                                        // The local position wins when the local copy is at least as new.
                                        BackupProgress newer;
                                        // Ties go to the local copy because the comparison is >=.
                                        // Only position and duration follow this choice; title,
                                        // cover and episode are resolved above.
                                        if (local != null && local.updatedAt >= row.updatedAt) {
                                            newer = local;
                                        } else {
                                            newer = null;
                                        }
                                        long position;
                                        long duration;
                                        if (newer != null) {
                                            position = newer.position;
                                            duration = newer.duration;
                                        } else {
                                            position = row.position;
                                            duration = row.duration;
                                        }
                                        merged.add(new BackupProgress(series, episodeId, episodeIndex, position, duration, false, updatedAt));
                                    }
                                    // Only the merged stale rows are applied, wrapped in a
                                    // BackupData with a new BackupSettings. Rows filtered out as
                                    // up to date never reach applyHistory.
                                    if (!merged.isEmpty()) {
                                        manager.applyHistory(new BackupData(merged, new BackupSettings()));
                                        Log.i("HongguoAccount",
                                                "light refresh merged " + merged.size() + "/" + list.size()
                                                + " rows sampleCovers="
                                                + CollectionsKt.joinToString(CollectionsKt.take(merged, 3), ", ", "", "", -1, "...", new ResultMapper(5)));
                                    } else {
                                        Log.i("HongguoAccount", "light refresh: cloud page up to date");
                                    }
                                } finally {
                                    service.shutdown();
                                }
                            }
                            manager.syncBookshelf();
                            manager.throttledRefresh();
                            // lastSyncTime is stamped in wall-clock milliseconds, and only after a
                            // page fetch that did not fail.
                            manager.lastSyncTime = System.currentTimeMillis();
                        }
                        return;
                    }
                case 6:
                    {
                        CloudSyncManager manager = this.manager;
                        // A full history and bookshelf refresh, without the profile check and the
                        // throttledRefresh that kind 1 adds.
                        manager.applyHistory(manager.fetchHistoryRows());
                        manager.syncBookshelf();
                        return;
                    }
                case 7:
                    {
                        CloudSyncManager manager = this.manager;
                        // scheduled is cleared before flushProgressReports runs, so it already
                        // reads false for the whole flush.
                        manager.scheduled.set(false);
                        manager.flushProgressReports();
                        return;
                    }
                case 8:
                    {
                        ActivityAction activityAction = this.manager.secondaryListener;
                        if (activityAction != null) {
                            activityAction.invoke();
                        }
                        return;
                    }
                case 9:
                    {
                        CloudSyncManager manager = this.manager;
                        HongguoAccount hongguoAccount = manager.api;
                        Object profileResult;
                        try {
                            profileResult = hongguoAccount.fetchProfile();
                        } catch (Throwable failure) {
                            profileResult = ResultKt.createFailure(failure);
                        }
                        Throwable profileError = Results.exceptionOrNull(profileResult);
                        if (profileError != null) {
                            Log.w("HongguoAccount", "profile fetch failed: " + profileError.getMessage());
                        }
                        Profile profile = (Profile) (profileResult instanceof Result.Failure ? null : profileResult);
                        // Fall back to the app profile when the web profile has no id.
                        if (profile == null || profile.id.length() == 0) {
                            Object appProfileResult;
                            try {
                                appProfileResult = hongguoAccount.fetchAppProfile();
                            } catch (Throwable failure) {
                                appProfileResult = ResultKt.createFailure(failure);
                            }
                            Throwable appProfileError = Results.exceptionOrNull(appProfileResult);
                            if (appProfileError != null) {
                                Log.w("HongguoAccount", "app profile failed: " + appProfileError.getMessage());
                            }
                            profile = (Profile) (appProfileResult instanceof Result.Failure ? null : appProfileResult);
                        }
                        // When both fetches fail, the account fields keep their values, yet
                        // saveAccount and the kind-10 post still run.
                        if (profile != null) {
                            manager.userName = profile.name;
                            manager.avatarUrl = profile.avatar;
                            // Unlike kind 1, the id is assigned even when it is empty, for example
                            // from an app profile that has no id.
                            String id = profile.id;
                            manager.userId = id;
                            hongguoAccount.targetUserId = id;
                        }
                        manager.saveAccount();
                        // Kind 10 dismisses a dialog and shows a Toast, so it is posted to
                        // mainHandler rather than run on this thread.
                        manager.mainHandler.post(new AccountTask(manager, 10));
                        return;
                    }
                case 10:
                    {
                        CloudSyncManager manager = this.manager;
                        HongguoAccount hongguoAccount = manager.api;
                        manager.syncing.set(true);
                        LoginServer loginServer = manager.syncState;
                        // The login server is closed and dropped, and the dialog is dismissed and
                        // dropped, so a second kind-10 run finds null fields and skips both steps.
                        if (loginServer != null) {
                            loginServer.close();
                        }
                        manager.syncState = null;
                        Dialog dialog = manager.loginDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        manager.loginDialog = null;
                        // The hint is appended only when sessionToken is empty.
                        String hint = hongguoAccount.sessionToken.length() == 0
                                ? "（收藏需云端写入：请改用「手机验证码登录」）"
                                : "";
                        // Duration 1 is Toast.LENGTH_LONG. The message includes the user name only
                        // when one is known.
                        Toast.makeText(manager.activity,
                                (manager.userName.length() == 0 ? "登录成功"
                                : ("登录成功：" + manager.userName)) + hint, 1).show();
                        manager.callbacks.invoke();
                        // The follow-up refresh (kind 1) is queued on the worker only when
                        // isLoggedIn is true. running is reset to false just before it is queued.
                        if (hongguoAccount.isLoggedIn()) {
                            manager.running.set(false);
                            manager.worker.execute(new AccountTask(manager, 1));
                        }
                        return;
                    }
                case 11:
                    this.manager.clearAccount();
                    return;
                default:
                    {
                        HongguoAccount hongguoAccount = this.manager.api;
                        // Every unmatched kind registers the device through the DeviceRegistry
                        // singleton, using the account's httpClient.
                        DeviceRegistry.INSTANCE.ensureRegistered(hongguoAccount.httpClient);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is and the
        // declared RuntimeException return is never produced.
        throw (T) thrown;
    }
}
