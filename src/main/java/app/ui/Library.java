/*
 * The local library over SharedPreferences: favorites, watch later, hidden ids, watch history and
 * episode counts, recent searches and playback settings live in one LibraryState (state), stored in
 * "native-library-v1" (legacyPrefs); the home pages per content type are kept in homeCache and
 * stored in "native-home-cache-v1" (prefs) through the cloudCatalog queue. Writes go through
 * PersistQueues so the main thread never waits on disk. The state is read once on a worker
 * (DispatchTask kind 12) and handed back by onLoaded; until then a default state is used.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.media.BackupProgress;
import app.media.BackupSettings;
import app.media.CatalogPage;
import app.media.CodecProbe;
import app.media.ContentType;
import app.media.DecodeMode;
import app.media.PersistQueue;
import app.media.Progress;
import app.media.RecentSearch;
import app.media.ResizeMode;
import app.media.Series;
import app.media.LibraryState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import org.json.JSONArray;
import org.json.JSONObject;
import runtime.Results;

public final class Library {
    /**
     * Shared by every Library instance. close adds its two queues here while holding the list's
     * own lock, so access to the list should also synchronize on it.
     */
    public static final ArrayList pendingQueues = new ArrayList();
    public static final ArrayList ENTRIES = new ArrayList(ContentType.entries);
    /**
     * saveProgress keeps at most this many history entries, counting the new one first.
     */
    private static final int HISTORY_LIMIT = 200;
    /**
     * addSearch keeps at most this many recent searches, counting the new one first.
     */
    private static final int SEARCH_LIMIT = 20;

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Opened only on the first getValue, which happens at the latest when PrefsWriter writes the
     * first batch of queue.
     */
    public final kotlin.Lazy legacyPrefs;
    public final kotlin.Lazy prefs;
    /**
     * Keyed by content type, with CatalogPage values (findSeries casts them). onLoaded merges into
     * it rather than replacing it.
     */
    public final LinkedHashMap homeCache = new LinkedHashMap();
    public final LinkedHashMap homeSavedAt = new LinkedHashMap();
    public final PersistQueue cloudCatalog;
    public final PersistQueue queue;
    /**
     * The default state is live until a successful onLoaded replaces it. Writes made before that
     * are queued and then superseded by the loaded state.
     */
    private LibraryState state = new LibraryState();
    /**
     * Set only when the load succeeds. A failed load leaves it false and keeps the default state.
     */
    private boolean loaded;
    private Consumer<Throwable> loadCallback;

    public Library(Context context) {
        this.context = context;
        PrefsProvider library = new PrefsProvider(this, 0);
        PrefsProvider home = new PrefsProvider(this, 1);
        this.legacyPrefs = kotlin.LazyKt.lazy(() -> library.invoke());
        this.prefs = kotlin.LazyKt.lazy(() -> home.invoke());
        this.queue = new PersistQueue("library-store", new PrefsWriter(this.legacyPrefs), new CodecProbe(1));
        this.cloudCatalog = new PersistQueue("home-cache-store", new PrefsWriter(this.prefs), new CodecProbe(2));
    }

    /** Reads the stored library on executor; done runs on the main thread with null or the error. */
    public final void load(Executor executor, Consumer<Throwable> done) {
        // The callback is stored before the task is submitted, so onLoaded finds it however fast
        // the worker finishes.
        this.loadCallback = done;
        executor.execute(new app.audio.DispatchTask(12, this));
    }

    /** The result of DispatchTask kind 12 (a Triple of plan, pages, saved times, or a Failure). */
    public final void onLoaded(Object result) {
        // This is null for a successful result. On failure the state, the caches and loaded stay
        // untouched, but done still receives the error.
        Throwable error = Results.exceptionOrNull(result);
        if (error == null) {
            Triple page = (Triple) result;
            this.state = (LibraryState) page.getFirst();
            // putAll keeps any page put into the cache before the load, unless the stored data has
            // the same key.
            this.homeCache.putAll((Map) page.getSecond());
            this.homeSavedAt.putAll((Map) page.getThird());
            this.loaded = true;
        }
        // The callback is not cleared, so a second onLoaded would call it again.
        Consumer<Throwable> done = this.loadCallback;
        if (done != null) {
            done.accept(error);
        }
    }

    /** Flushes and closes the queues; a later load waits for them through pendingQueues. */
    public final void close() {
        synchronized (pendingQueues) {
            pendingQueues.add(this.queue);
            pendingQueues.add(this.cloudCatalog);
        }
        // Both queues are registered before they are closed, so a waiter that checks pendingQueues
        // cannot miss a queue that is still flushing.
        this.queue.close();
        this.cloudCatalog.close();
    }

    /**
     * isReady, hasContent and isEnabled all return only whether the load succeeded. None of them
     * looks at the data.
     */
    public final boolean isReady() {
        return this.loaded;
    }

    public final boolean hasContent() {
        return this.loaded;
    }

    public final boolean isEnabled() {
        return this.loaded;
    }

    /**
     * Each of these accessors returns the live state object, not a copy. Changing it directly
     * skips the queue, so nothing is persisted until a later persist of that key.
     */
    public final LibraryState state() {
        return this.state;
    }

    public final LibraryState store() {
        return this.state;
    }

    public final LibraryState settings() {
        return this.state;
    }

    public final LibraryState data() {
        return this.state;
    }

    public final LibraryState getState() {
        return this.state;
    }

    public final LibraryState snapshot() {
        return this.state;
    }

    public final LibraryState current() {
        return this.state;
    }

    public final LibraryState libraryState() {
        return this.state;
    }

    // Settings

    public final int getQuality() {
        // Before a successful load this is the value from a default BackupSettings.
        return this.state.settings.quality;
    }

    public final int clarity() {
        return getQuality();
    }

    public final void setQuality(int quality) {
        if (quality != getQuality()) {
            // The settings object is replaced, not mutated. Nothing is queued when the quality is
            // unchanged. The value is stored as an Integer under "quality", which readPlan accepts
            // only as an Integer.
            this.state.settings = BackupSettings.copy(this.state.settings, quality, 0.0f, false, null, null, false, false, null, 254);
            this.queue.enqueue(java.util.Collections.singletonMap("quality", Integer.valueOf(quality)));
        }
    }

    public final void setRetention(int quality) {
        setQuality(quality);
    }

    public final float getPlaybackSpeed() {
        return this.state.settings.speed;
    }

    public final float playbackSpeed() {
        return getPlaybackSpeed();
    }

    public final float speed() {
        return getPlaybackSpeed();
    }

    public final boolean isAutoNext() {
        return this.state.settings.autoNext;
    }

    public final boolean isAutoplay() {
        return isAutoNext();
    }

    public final boolean isDanmakuEnabled() {
        return this.state.settings.danmaku;
    }

    public final boolean isDanmakuOn() {
        return isDanmakuEnabled();
    }

    public final boolean danmakuEnabled() {
        return isDanmakuEnabled();
    }

    public final boolean isSeamless() {
        return isDanmakuEnabled();
    }

    public final boolean startsPlayback() {
        return isDanmakuEnabled();
    }

    public final boolean isClockEnabled() {
        return this.state.settings.clock;
    }

    public final boolean isClockOn() {
        return isClockEnabled();
    }

    public final boolean clockVisible() {
        return isClockEnabled();
    }

    public final DecodeMode decodeMode() {
        return this.state.settings.decoder;
    }

    public final DecodeMode decoder() {
        return decodeMode();
    }

    public final ContentType getType() {
        return this.state.settings.type;
    }

    public final ContentType homeType() {
        return getType();
    }

    public final void setType(ContentType type) {
        if (type != getType()) {
            // The enum name() is stored under "type", because readPlan parses it back with
            // ContentType.valueOf.
            this.state.settings = BackupSettings.copy(this.state.settings, 0, 0.0f, false, type, null, false, false, null, 247);
            saveSetting(type.name(), "type");
        }
    }

    /**
     * The value comes first and the key second, the reverse of a map put. singletonMap makes each
     * call its own one-entry batch.
     */
    public final void saveSetting(String value, String key) {
        this.queue.enqueue(java.util.Collections.singletonMap(key, value));
    }

    public final void saveToggle(boolean value, String key) {
        this.queue.enqueue(java.util.Collections.singletonMap(key, Boolean.valueOf(value)));
    }

    public final void saveBoolean(boolean value, String key) {
        saveToggle(value, key);
    }

    /**
     * Floats are stored as Float, matching readPlan, which accepts "playbackSpeed" only as a
     * Float.
     */
    public final void persist(float value, String key) {
        this.queue.enqueue(java.util.Collections.singletonMap(key, Float.valueOf(value)));
    }

    // Favorites

    public final boolean isFavorite(String id) {
        // This is a linear scan by id over the favorites list, so the cost grows with its size.
        return indexOf(this.state.items, id) >= 0;
    }

    /** Adds or removes the series; returns true when it is a favorite afterwards. */
    public final boolean toggleFavorite(Series series) {
        boolean favorite = !isFavorite(series.id);
        if (favorite) {
            // A new favorite goes first in a fresh list. Anyone holding the old list keeps the
            // unchanged copy.
            ArrayList items = new ArrayList();
            items.add(series);
            items.addAll(this.state.items);
            this.state.items = items;
            markDirty("favorites");
        } else {
            removeFavorite(series.id);
        }
        return favorite;
    }

    public final void setFavorite(String id, boolean favorite) {
        // Nothing happens when the series is already in the requested state.
        if (favorite == isFavorite(id)) {
            return;
        }
        if (!favorite) {
            removeFavorite(id);
            return;
        }
        // Adding needs a Series object. If no copy is found in watch later, history or the home
        // pages, the call silently does nothing.
        Series series = findSeries(id);
        if (series != null) {
            toggleFavorite(series);
        }
    }

    public final void removeFavorite(String id) {
        int index = indexOf(this.state.items, id);
        if (index >= 0) {
            ArrayList items = new ArrayList(this.state.items);
            items.remove(index);
            this.state.items = items;
            markDirty("favorites");
        }
    }

    public final void removeLocal(String id) {
        removeFavorite(id);
    }

    // History and episode counts

    public final void saveProgress(BackupProgress progress) {
        // The new entry goes first and older entries of the same series are dropped. For example,
        // with 200 entries and series A at position 5, the result is the new A plus the other 199,
        // which is 200 entries. If A is absent, the oldest entry falls off.
        LibraryState plan = this.state;
        String id = progress.series.id;
        ArrayList histories = new ArrayList();
        histories.add(progress);
        for (Object item : plan.histories) {
            BackupProgress entry = (BackupProgress) item;
            if (!entry.series.id.equals(id) && histories.size() < HISTORY_LIMIT) {
                histories.add(entry);
            }
        }
        plan.histories = histories;
        // This map is updated in place, keyed by episode id. Entries dropped from histories by the
        // limit stay in it.
        plan.historyByVid.put(progress.episodeId, progress);
        // Watching a series again takes its id out of the deleted ids. The set is replaced by a
        // copy.
        if (!plan.deletedIds.isEmpty() && plan.deletedIds.contains(id)) {
            LinkedHashSet deleted = new LinkedHashSet(plan.deletedIds);
            deleted.remove(id);
            plan.deletedIds = deleted;
        }
        // A completed progress adds the series to watched. Nothing in this method ever removes an
        // id from watched.
        if (progress.completed && !plan.watched.contains(id)) {
            LinkedHashSet watched = new LinkedHashSet(plan.watched);
            watched.add(id);
            plan.watched = watched;
        }
        // The "progress" case also queues "deleted" and "counts", so this one call covers every
        // part saveProgress touched.
        persist("progress", "watched");
    }

    /**
     * histories is ordered newest first, so the first match is the latest entry for the series.
     */
    public final BackupProgress progressFor(String seriesId) {
        for (Object item : this.state.histories) {
            BackupProgress entry = (BackupProgress) item;
            if (entry.series.id.equals(seriesId)) {
                return entry;
            }
        }
        return null;
    }

    public final BackupProgress progress(String seriesId) {
        return progressFor(seriesId);
    }

    public final Progress findProgress(String seriesId) {
        return (Progress) this.state.progress.get(seriesId);
    }

    /** Stores a fetched episode count; seen marks it as seen by the user (detail opened). */
    public final void saveProgress(String seriesId, int count, long time, boolean seen) {
        Progress old = findProgress(seriesId);
        // The stored seen count follows the new count only when seen is true or no previous record
        // exists. For example, an old record of 10 seen with a new count of 12 and seen false
        // stores count 12 and seen 10.
        int seenCount = seen || old == null ? count : old.seenCount;
        this.state.progress.put(seriesId, new Progress(count, seenCount, time));
        markDirty("counts");
    }

    public final void recordOpened(String seriesId, int count, long time, boolean seen) {
        saveProgress(seriesId, count, time, seen);
    }

    // Searches

    public final void addSearch(String query) {
        RecentSearch search = new RecentSearch(query, getType());
        ArrayList shelves = new ArrayList();
        shelves.add(search);
        for (Object item : this.state.shelves) {
            // Any earlier search equal to the new one is skipped, so RecentSearch.equals decides
            // what counts as a duplicate.
            if (!item.equals(search) && shelves.size() < SEARCH_LIMIT) {
                shelves.add(item);
            }
        }
        this.state.shelves = shelves;
        markDirty("searches");
    }

    // Persistence

    public final void markDirty(String key) {
        persist(key);
    }

    public final void record(String key) {
        persist(key);
    }

    public final void record(String key, String key2) {
        persist(key, key2);
    }

    public final void persist(String key, String key2) {
        persist(key);
        persist(key2);
    }

    /** Queues the current value of one part of the state under its key. */
    public final void persist(String key) {
        LibraryState plan = this.state;
        LinkedHashMap data = new LinkedHashMap();
        // Each list is copied at enqueue time, so later edits to the state cannot change a queued
        // batch. The rows are turned into JSON through RowsToJson or a lazy lambda.
        switch (key) {
            case "favorites":
                data.put(key, new RowsToJson(0, new ArrayList(plan.items)));
                break;
            case "later":
                data.put(key, new RowsToJson(1, new ArrayList(plan.videos)));
                break;
            case "progress":
                data.put(key, new RowsToJson(2, new ArrayList(plan.histories)));
                ArrayList deleted = new ArrayList(plan.deletedIds);
                data.put("deleted", (Function0) () -> new JSONArray(deleted).toString());
                data.put("counts", counts(plan.progress));
                break;
            case "counts":
                data.put(key, counts(plan.progress));
                break;
            case "watched":
                data.put(key, new JSONArray(plan.watched).toString());
                break;
            case "hidden":
                data.put(key, new JSONArray(plan.removedIds).toString());
                break;
            case "searches":
                data.put(key, new RowsToJson(3, new ArrayList(plan.shelves)));
                break;
            // An unknown key is only logged, and nothing is queued for it.
            default:
                Log.w("Library", "unknown key " + key);
                return;
        }
        this.queue.enqueue(data);
    }

    /** The counts as a lazy string: the queue merges batches by key and writes only the last one. */
    private static Function0 counts(Map progress) {
        // The map is copied so later puts do not change the batch. The JSON is built only when
        // PrefsWriter calls the function.
        LinkedHashMap copy = new LinkedHashMap(progress);
        return () -> countsJson(copy);
    }

    private static String countsJson(Map progress) {
        try {
            JSONObject json = new JSONObject();
            for (Object item : progress.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                Progress value = (Progress) entry.getValue();
                json.put((String) entry.getKey(), new JSONObject().put("count", value.count)
                        .put("seen", value.seenCount).put("updatedAt", value.updatedAt));
            }
            return json.toString();
        } catch (Exception e) {
            // A JSONException is checked and cannot leave a Function0, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Builds the state from all entries of "native-library-v1" as persist writes them; an unreadable part is left empty. */
    public static LibraryState readPlan(Map all) {
        LibraryState plan = new LibraryState();
        plan.items = readSeries(all.get("favorites"));
        plan.videos = readSeries(all.get("later"));
        // videoIds is rebuilt from the watch-later list, so it always matches the list that was
        // read.
        for (Object item : plan.videos) {
            plan.videoIds.add(((Series) item).id);
        }
        JSONArray history = array(all.get("progress"));
        for (int i = 0; i < history.length(); i++) {
            JSONObject row = history.optJSONObject(i);
            // History rows that are not objects, or that have no "series" object, are skipped.
            if (row != null && row.optJSONObject("series") != null) {
                BackupProgress progress = new BackupProgress(Series.fromJson(row.optJSONObject("series")), row.optString("episodeId"),
                        row.optInt("episodeIndex"), row.optLong("position"), row.optLong("duration"),
                        row.optBoolean("completed"), row.optLong("updatedAt"));
                plan.histories.add(progress);
                plan.historyByVid.put(progress.episodeId, progress);
            }
        }
        JSONObject counts;
        // Missing, non-string or malformed counts all give an empty object, so no counts are
        // loaded.
        try {
            counts = new JSONObject(text(all.get("counts"), "{}"));
        } catch (Exception e) {
            counts = new JSONObject();
        }
        for (Iterator<String> keys = counts.keys(); keys.hasNext(); ) {
            String id = keys.next();
            JSONObject row = counts.optJSONObject(id);
            if (row != null) {
                plan.progress.put(id, new Progress(row.optInt("count"), row.optInt("seen"), row.optLong("updatedAt")));
            }
        }
        readIds(all.get("watched"), plan.watched);
        readIds(all.get("deleted"), plan.deletedIds);
        readIds(all.get("hidden"), plan.removedIds);
        JSONArray searches = array(all.get("searches"));
        for (int i = 0; i < searches.length(); i++) {
            JSONObject row = searches.optJSONObject(i);
            if (row != null) {
                plan.shelves.add(new RecentSearch(row.optString("query"), typeOf(row.optString("type"))));
            }
        }
        // Each setting is taken only when it is stored with the expected Java type, and otherwise
        // falls back to the default. An enum name that the type lacks makes valueOf throw an
        // IllegalArgumentException, which this method does not catch.
        BackupSettings defaults = plan.settings;
        Object type = all.get("type");
        Object frame = all.get("frameMode");
        Object decoder = all.get("decoder");
        plan.settings = new BackupSettings(
                all.get("quality") instanceof Integer ? (Integer) all.get("quality") : defaults.quality,
                all.get("playbackSpeed") instanceof Float ? (Float) all.get("playbackSpeed") : defaults.speed,
                all.get("autoNext") instanceof Boolean ? (Boolean) all.get("autoNext") : defaults.autoNext,
                type instanceof String ? ContentType.valueOf((String) type) : defaults.type,
                frame instanceof String ? ResizeMode.valueOf((String) frame) : defaults.frame,
                all.get("danmaku") instanceof Boolean ? (Boolean) all.get("danmaku") : defaults.danmaku,
                all.get("clock") instanceof Boolean ? (Boolean) all.get("clock") : defaults.clock,
                decoder instanceof String ? DecodeMode.valueOf((String) decoder) : defaults.decoder);
        return plan;
    }

    /**
     * Any value that is not a String, including null, gives the fallback text.
     */
    private static String text(Object value, String empty) {
        return value instanceof String ? (String) value : empty;
    }

    /**
     * A missing or malformed value gives an empty array, so callers simply loop zero times.
     */
    private static JSONArray array(Object value) {
        try {
            return new JSONArray(text(value, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static ArrayList readSeries(Object value) {
        JSONArray array = array(value);
        ArrayList list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(Series.fromJson(json));
            }
        }
        return list;
    }

    /**
     * Each element is added as its string form, and duplicates collapse when target is a set.
     */
    private static void readIds(Object value, Collection target) {
        JSONArray array = array(value);
        for (int i = 0; i < array.length(); i++) {
            target.add(array.optString(i));
        }
    }

    /**
     * This matches on the type's key field, not its enum name, and falls back to COMIC for an
     * unknown key.
     */
    private static ContentType typeOf(String key) {
        for (ContentType type : ContentType.entries) {
            if (type.key.equals(key)) {
                return type;
            }
        }
        return ContentType.COMIC;
    }

    private static int indexOf(List series, String id) {
        for (int i = 0; i < series.size(); i++) {
            if (((Series) series.get(i)).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The search order is watch later, then history newest first, then the home pages in the
     * cache's insertion order. Favorites are not searched.
     */
    private Series findSeries(String id) {
        LibraryState plan = this.state;
        int index = indexOf(plan.videos, id);
        if (index >= 0) {
            return (Series) plan.videos.get(index);
        }
        BackupProgress progress = progressFor(id);
        if (progress != null) {
            return progress.series;
        }
        for (Object page : this.homeCache.values()) {
            List items = (List) ((CatalogPage) page).items;
            index = indexOf(items, id);
            if (index >= 0) {
                return (Series) items.get(index);
            }
        }
        return null;
    }

    /** Queue callback: writes one batch (values are strings, numbers, booleans or lazy strings). */
    static final class PrefsWriter implements Function1 {
        private final kotlin.Lazy prefs;

        PrefsWriter(kotlin.Lazy prefs) {
            this.prefs = prefs;
        }

        @Override
        public Object invoke(Object batch) {
            // Lazy values are evaluated here, so the JSON text is built on the thread that runs
            // the write.
            SharedPreferences.Editor editor = ((SharedPreferences) this.prefs.getValue()).edit();
            for (Object item : ((Map) batch).entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                String key = (String) entry.getKey();
                Object value = entry.getValue();
                if (value instanceof Function0) {
                    value = ((Function0) value).invoke();
                }
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value == null) {
                    editor.remove(key);
                } else {
                    // Any other object, such as the JSON strings, is stored through toString.
                    editor.putString(key, value.toString());
                }
            }
            // commit is synchronous and reports whether the write reached storage.
            return Boolean.valueOf(editor.commit());
        }
    }
}
