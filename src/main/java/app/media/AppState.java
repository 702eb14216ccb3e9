/*
 * Ranking and search paging each keep one state object per list in a concurrent map, created with
 * putIfAbsent and locked while pages are fetched, so concurrent callers for the same list wait and
 * then share the pages already loaded. Every series seen in rankings, search or the feed is
 * recorded in known, which fetchSeriesDetail uses to fill a title or cover the detail reply leaves
 * empty; fetchSeasons builds on both detail and search. Play sources go through resolve, which
 * queries the play-info endpoint, chooses one stream with pickStream and better, tries the web
 * fallback when none fits, and caches the result per episode, quality and restriction. Checked
 * failures are rethrown unwrapped through sneaky.
 */
package app.media;

import core.Pair2;
import http.HttpClient;

import kotlin.Pair;
import kotlin.Triple;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The app's content service: catalog pages, rankings, search, series details and seasons, and the
 * play sources of episodes. Every call goes out through the shared HTTP client via
 * {@link NovelApiClient} (lists, rankings, search, play info), {@link RecommendRepository} (feed)
 * and {@link HongguoAccount} (series detail). Rank and search paging state and resolved streams are
 * cached here; callers run these methods on their own worker threads.
 */
public final class AppState extends SourceFactory {
    static final String PLAY_INFO_PATH = "/novel/player/video_model/v1/";
    static final String WEB_FALLBACK_PATH = "/novel/player/web_fallback/v1/";
    /**
     * Lifetime of a cached stream in resolve: 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    static final long STREAM_TTL_MS = 5 * 60 * 1000L;
    static final int PAGE_SIZE = 20;
    /**
     * Matches one trailing season mark: a bracketed or bare "第N季/部", "season N" or "sN", a number
     * after whitespace, one or two digits right after a Han character, or Roman numeral characters
     * Ⅱ to Ⅴ. Example: "Title Season 2" and "Title 2" both match from the space onward.
     */
    static final Pattern SEASON_SUFFIX = Pattern.compile(
            "\\s*([（(]?\\s*第\\s*[0-9一二三四五六七八九十百]+\\s*[季部]\\s*[）)]?|[（(]?\\s*(season|s)\\s*[0-9]+\\s*[）)]?|\\s+[0-9]+|(?<=\\p{IsHan})[0-9]{1,2}|[ⅡⅢⅣⅤ]+)\\s*$",
            Pattern.CASE_INSENSITIVE);

    /**
     * client, httpClient and defaultArtwork all hold the same client passed to the constructor.
     */
    public final HttpClient client;
    public final HttpClient httpClient;
    public final HttpClient defaultArtwork;
    public final int kind;
    public final NovelApiClient catalog;
    public final RecommendRepository feed;
    /**
     * Read by fetchItems; while null, the first configured feed tab is used.
     */
    public volatile String feedTab;
    public final HongguoAccount account;
    public final ConcurrentHashMap<String, RankState> rankCache = new ConcurrentHashMap<>();
    /**
     * The ranking comicPage reads; it starts as the first tab definition.
     */
    public volatile RankTabDef rankTab = (RankTabDef) RankTabDef.TABS.get(0);

    /**
     * Every series seen in rankings, search results or the feed, by id; the latest sighting
     * replaces an earlier one.
     */
    final ConcurrentHashMap<String, Series> known = new ConcurrentHashMap<>();
    /**
     * Search paging per content type and trimmed query, keyed as type key, newline, query.
     */
    final ConcurrentHashMap<String, SearchState> searches = new ConcurrentHashMap<>();
    /**
     * Resolved streams by resolve's key, each paired with the time in milliseconds when it was
     * fetched.
     */
    final ConcurrentHashMap<String, Pair2> streams = new ConcurrentHashMap<>();

    public AppState(HttpClient client, int kind) {
        super(client);
        this.client = client;
        this.httpClient = client;
        this.defaultArtwork = client;
        this.kind = kind;
        this.catalog = new NovelApiClient(client, CurrentTimeMillisFunction.INSTANCE);
        this.feed = new RecommendRepository(client);
        this.account = new HongguoAccount(client);
    }

    /** Paging state of one ranking list (key {@code id + "/" + sub}). */
    public static final class RankState {
        /**
         * All fields but snapshot are read and changed only while holding this object's lock.
         */
        final String id;
        final String sub;
        final List<CatalogPage> pages = new ArrayList<>();
        /**
         * The distinct series fetched so far, in server order; their ids are sent back as a filter
         * with each later request.
         */
        final List<Series> items = new ArrayList<>();
        final LinkedHashMap<String, Object> ranking = new LinkedHashMap<>();
        String session = "";
        String rankVersion = "";
        /**
         * Offset for the next request, advanced by the item count or by a larger offset the server
         * names.
         */
        int nextOffset;
        /**
         * Highest rank number seen so far, sent with the next request.
         */
        int lastRank;
        boolean hasMore = true;
        /** (series, has more, rank positions) as of the last fetch, read without the lock. */
        volatile Triple snapshot;

        RankState(String id, String sub) {
            this.id = id;
            this.sub = sub;
        }
    }

    static final class SearchState {
        final List<CatalogPage> pages = new ArrayList<>();
        String searchId = "";
        int nextOffset;
        boolean hasMore = true;
    }

    // ---- catalog, rankings, search ----

    /** Page {@code page} (from 1) of the ranking chosen in {@link #rankTab}, with its rank positions; page 1 is fetched afresh. */
    public CatalogPage comicPage(int page) {
        // Reads the volatile tab once, so a tab switch during the call cannot mix one tab's id
        // with another's sub id.
        RankTabDef tab = rankTab;
        if (page == 1) {
            // Page 1 throws away the cached state, so the list is rebuilt from the server while
            // later pages reuse it.
            rankCache.remove(tab.id + "/" + tab.subId);
        }
        RankState state = rankState(tab.id, tab.subId);
        synchronized (state) {
            // Fetches pages in order until the asked page exists; a page with no new series sets
            // hasMore false, which ends the loop.
            while (state.pages.size() < page && state.hasMore) {
                fetchRankPage(state);
            }
            if (page < 1 || page > state.pages.size()) {
                // Page numbers below 1 or past the end give an empty page with no more to load.
                return new CatalogPage(new ArrayList(), false, new RankPositions(new LinkedHashMap()));
            }
            CatalogPage found = state.pages.get(page - 1);
            // More pages exist if later ones are already cached or the server still has some.
            boolean more = page < state.pages.size() || state.hasMore;
            return new CatalogPage(found.getItems(), more, found.ranking);
        }
    }

    /**
     * The next part of the ranking {@code id}/{@code sub} for a rail that already shows
     * {@code offset} items: (series list, has more, rank positions).
     */
    public Object fetchRankPage(int offset, String id, String sub) {
        RankState state = rankState(id, sub);
        synchronized (state) {
            // A rail's first request reuses whatever is already held, such as a warm-up's result,
            // without touching the network.
            if (offset <= 0 && !state.items.isEmpty()) {
                return new Triple(new ArrayList<>(state.items), Boolean.valueOf(state.hasMore), new RankPositions(new LinkedHashMap<>(state.ranking)));
            }
            // Keeps fetching until there is at least one item past the offset. Example: offset 20
            // with 20 items held fetches once more; an empty reply stops the loop.
            while (state.items.size() <= Math.max(offset, 0) && state.hasMore) {
                if (fetchRankPage(state).getItems().isEmpty()) {
                    break;
                }
            }
            // Clamps the offset: a negative one starts at 0, one past the end returns an empty
            // list.
            int from = Math.min(Math.max(offset, 0), state.items.size());
            List<Series> part = new ArrayList<>(state.items.subList(from, state.items.size()));
            return new Triple(part, Boolean.valueOf(state.hasMore), new RankPositions(new LinkedHashMap<>(state.ranking)));
        }
    }

    /** Fetches and caches the first page of a ranking, so opening it later shows at once. */
    public Object warmUpRank(String rankId, String sub) {
        return fetchRankPage(0, rankId, sub);
    }

    public Object loadRankPage(int offset, String id, String sub) {
        return fetchRankPage(offset, id, sub);
    }

    /** What ranking id/sub holds so far, without fetching; null while nothing asked for it. */
    public Triple rankSnapshot(String id, String sub) {
        // Reads only the volatile snapshot and takes no lock, so it never waits on a running
        // fetch.
        RankState state = rankCache.get(id + "/" + sub);
        if (state == null) {
            return null;
        }
        Triple seen = state.snapshot;
        // State exists but no fetch has finished: an empty list with more to come, so the caller
        // keeps showing loading.
        return seen != null ? seen : new Triple(new ArrayList<>(), Boolean.TRUE, new RankPositions(new LinkedHashMap<>()));
    }

    /** Forgets the rankings whose first page never came, so that the next draw of the rank tab warms them again. */
    public void forgetFailedRanks() {
        // States with no snapshot are those whose first fetch failed or is still running; both are
        // removed.
        rankCache.values().removeIf(state -> state.snapshot == null);
    }

    RankState rankState(String id, String sub) {
        String key = id + "/" + sub;
        RankState state = rankCache.get(key);
        if (state == null) {
            RankState fresh = new RankState(id, sub);
            // If two threads race, putIfAbsent keeps the first instance and both return it, so a
            // list never has two states.
            state = rankCache.putIfAbsent(key, fresh);
            if (state == null) {
                state = fresh;
            }
        }
        return state;
    }

    /**
     * Callers must hold the state's lock; this method reads and updates every paging field.
     */
    CatalogPage fetchRankPage(RankState state) {
        StringBuilder filter = new StringBuilder();
        for (Series s : state.items) {
            if (filter.length() > 0) {
                filter.append(',');
            }
            filter.append(s.id);
        }
        Triple result = catalog.fetchRanklist(state.id, state.sub, state.nextOffset, state.session,
                state.rankVersion, filter.toString(), state.lastRank);
        CatalogPage page = (CatalogPage) result.getFirst();
        // The second result field is "session|version|offset"; the -1 limit keeps empty fields.
        // Example: "abc||40" gives session "abc", empty version and offset 40.
        String[] next = String.valueOf(result.getSecond()).split("\\|", -1);
        state.session = next.length > 0 ? next[0] : "";
        state.rankVersion = next.length > 1 ? next[1] : "";
        int nextOffset = state.nextOffset + page.getItems().size();
        if (next.length > 2) {
            try {
                int given = Integer.parseInt(next[2].trim());
                // Uses the server's offset only when it moves forward. Example: offset 20 and 18
                // items counts 38; a given 40 wins, a given 10 is ignored.
                if (given > state.nextOffset) {
                    nextOffset = given;
                }
            } catch (NumberFormatException ignored) {
                // keep the counted offset
            }
        }
        state.nextOffset = nextOffset;
        Set<String> seen = new LinkedHashSet<>();
        for (Series s : state.items) {
            seen.add(s.id);
        }
        List<Series> fresh = new ArrayList<>();
        for (Object item : page.getItems()) {
            Series s = (Series) item;
            // Series already held are skipped, so the stored page holds only new ones.
            if (seen.add(s.id)) {
                fresh.add(s);
                known.put(s.id, s);
            }
        }
        Map positions = (Map) result.getThird();
        if (positions != null) {
            for (Object entry : positions.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // Positions are merged into the whole ranking; a later reply overwrites an id's
                // earlier position.
                state.ranking.put((String) e.getKey(), e.getValue());
                Object position = e.getValue();
                if (position instanceof RankPosition && ((RankPosition) position).rank != null) {
                    state.lastRank = Math.max(state.lastRank, ((RankPosition) position).rank.intValue());
                }
            }
        }
        state.items.addAll(fresh);
        // Even if the server says more, a page without new series ends the list, so the paging
        // loops cannot spin on repeated replies.
        state.hasMore = page.hasMore && !fresh.isEmpty();
        CatalogPage stored = new CatalogPage(fresh, state.hasMore, page.ranking);
        state.pages.add(stored);
        // Publishes copies through the volatile snapshot for rankSnapshot and forgetFailedRanks to
        // read without the lock.
        state.snapshot = new Triple(new ArrayList<>(state.items), Boolean.valueOf(state.hasMore), new RankPositions(new LinkedHashMap<>(state.ranking)));
        return stored;
    }

    /** Page {@code page} (from 1) of the search results for {@code query}. */
    public CatalogPage searchPage(String query, int page, ContentType type) {
        // Queries differing only in outer whitespace share one state; different content types
        // never do.
        String key = type.key + "\n" + query.trim();
        SearchState state = searches.get(key);
        if (state == null) {
            SearchState fresh = new SearchState();
            state = searches.putIfAbsent(key, fresh);
            if (state == null) {
                state = fresh;
            }
        }
        synchronized (state) {
            while (state.pages.size() < page && state.hasMore) {
                SearchAnswer answer = searchNext(query.trim(), state);
                // An empty answer stops paging; searchNext has already set hasMore false for it.
                if (answer.page.getItems().isEmpty()) {
                    break;
                }
            }
            if (page < 1 || page > state.pages.size()) {
                return new CatalogPage(new ArrayList(), false, null);
            }
            boolean more = page < state.pages.size() || state.hasMore;
            return new CatalogPage(state.pages.get(page - 1).getItems(), more, null);
        }
    }

    SearchAnswer searchNext(String query, SearchState state) {
        int offset = state.nextOffset;
        SearchAnswer answer;
        try {
            answer = NovelApiClient.searchBooks(catalog, query, offset, state.searchId, offset);
        } catch (Exception e) {
            // Rethrows the original exception unwrapped, checked or not.
            throw sneaky(e);
        }
        List items = answer.page.getItems();
        for (Object item : items) {
            Series s = (Series) item;
            known.put(s.id, s);
        }
        state.searchId = answer.searchId;
        // Uses the server's offset only when it moves forward, else counts the items. Example:
        // offset 20 with 10 items and a given 0 gives 30.
        state.nextOffset = answer.nextOffset > offset ? answer.nextOffset : offset + items.size();
        state.hasMore = answer.page.hasMore && !items.isEmpty();
        state.pages.add(new CatalogPage(items, state.hasMore, null));
        return answer;
    }

    /** All timed comments of episode vid of series seriesId, window by window (at most 40 windows). */
    public List fetchList(String vid, String seriesId) throws Exception {
        List<Danmaku> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        String cursor = "";
        long start = 0L;
        // At most 40 windows are fetched, bounding the requests one episode can cost.
        for (int i = 0; i < 40; i++) {
            DanmakuWindow window = catalog.fetchComments(vid, seriesId, cursor, start, new ArrayList());
            for (DanmakuItem item : window.items) {
                // Comments with an id are kept once; those without an id are always kept.
                if (item.commentId.isEmpty() || seen.add(item.commentId)) {
                    out.add(new Danmaku(item.diggCount, item.offsetSec, item.text));
                }
            }
            // Stops when the server has no more, or when neither the query time nor the cursor
            // moves, since the next request would fetch the same window again.
            if (!window.hasMore || window.nextQueryTime <= start && window.nextCursor.equals(cursor)) {
                break;
            }
            cursor = window.nextCursor;
            // The start time never moves backward.
            start = Math.max(start, window.nextQueryTime);
        }
        return out;
    }

    /**
     * A fresh batch of the recommend feed (its cards): the feed without the series already on
     * screen and without the ones the user hid.
     */
    public List fetchItems(LibraryState snapshot, Set shownIds) {
        List<String> filter = new ArrayList<>();
        if (shownIds != null) {
            for (Object id : shownIds) {
                filter.add(String.valueOf(id));
            }
        }
        // Series the user hid come from the snapshot's removedIds; with no snapshot nothing is
        // hidden.
        Set hidden = snapshot != null && snapshot.removedIds != null ? snapshot.removedIds : Collections.emptySet();
        String tab = feedTab != null ? feedTab : RecommendRepository.tabConfigs.keySet().iterator().next();
        // The shown ids go to the server as a filter and are applied again below, in case the
        // reply still contains them.
        FeedPage page = feed.loadFeed(tab, "", 0L, filter);
        List<VideoCard> result = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Object item : page.items) {
            Series s = ((VideoCard) item).series;
            // Also drops duplicates within the batch, keeping each series' first card.
            if (hidden.contains(s.id) || filter.contains(s.id) || !seen.add(s.id)) {
                continue;
            }
            known.put(s.id, s);
            result.add((VideoCard) item);
        }
        return result;
    }

    // ---- series ----

    /** The series with its ordered episode ids. */
    public SeriesDetail fetchSeriesDetail(String id) {
        Triple detail = account.fetchSeriesDetail(id);
        String title = (String) detail.getFirst();
        List episodes = (List) detail.getSecond();
        String cover = (String) detail.getThird();
        Series listed = known.get(id);
        Series series;
        // Prefers the detail's title unless it is empty or just the id, and its cover unless
        // empty; the other fields come from the listed series.
        if (listed != null) {
            series = new Series(id, title.length() > 0 && !title.equals(id) ? title : listed.title,
                    cover.length() > 0 ? cover : listed.cover, listed.description, listed.badge, listed.tags, listed.rank);
        } else {
            series = new Series(id, title, cover, null, null, null, 0, 120);
        }
        // Stores the merged series, so later lookups keep the filled-in title and cover.
        known.put(id, series);
        return new SeriesDetail(series, episodes);
    }

    public SeriesDetail loadSeries(String id) {
        return fetchSeriesDetail(id);
    }

    /** The series {@code id} and its other seasons, found by searching its title without the season mark. */
    public Seasons fetchSeasons(String id) {
        SeriesDetail detail = fetchSeriesDetail(id);
        String base = baseTitle(detail.series.title);
        List<Series> others = new ArrayList<>();
        // An empty base title skips the search, leaving no other seasons.
        if (base.length() > 0) {
            // Uses the first search page, cached per query, so repeated opens of the same series
            // search only once.
            List found = searchPage(base, 1, ContentType.DRAMA).getItems();
            Set<String> seen = new LinkedHashSet<>();
            // Seeded with the series' own id, so it is never listed as its own season.
            seen.add(id);
            for (Object item : found) {
                Series s = (Series) item;
                if (seen.add(s.id) && baseTitle(s.title).equals(base)) {
                    others.add(s);
                }
            }
        }
        return new Seasons(detail.series, detail.episodes, others);
    }

    public Seasons load(String id) {
        return fetchSeasons(id);
    }

    static String baseTitle(String title) {
        String t = title == null ? "" : title.trim();
        // Removes only the last mark. Example: "Title Season 2" becomes "Title".
        String stripped = SEASON_SUFFIX.matcher(t).replaceFirst("").trim();
        // When the mark is the whole title, as in "Season 2", the title is kept unchanged rather
        // than emptied.
        return stripped.length() > 0 ? stripped : t;
    }

    // ---- play sources ----

    @Override
    public StreamInfo open(String episodeId, int quality, boolean forceReload, Object codecCheck, List candidates) {
        return resolve(episodeId, quality, forceReload, false, codecCheck, candidates);
    }

    /**
     * The stream of episode {@code episodeId} to play at about {@code quality} lines; with
     * {@code restricted} the lowest playable quality is taken.
     */
    public StreamInfo openSession(String episodeId, int quality, boolean restricted, Object codecCheck, List candidates) {
        return resolve(episodeId, quality, false, restricted, codecCheck, candidates);
    }

    /** The stream of video {@code vid} at about {@code height} lines, for the inline preview. */
    public StreamInfo fetchStream(String vid, int height) {
        return resolve(vid, height, false, false, null, null);
    }

    StreamInfo resolve(String episodeId, int quality, boolean forceReload, boolean restricted, Object codecCheck, List candidates) {
        // One cache slot per episode, quality and restriction, for example "123@720r" for a
        // restricted request.
        String key = episodeId + "@" + quality + (restricted ? "r" : "");
        long now = System.currentTimeMillis();
        Pair2 cached = streams.get(key);
        // Serves a cached stream younger than five minutes; forceReload fetches again and replaces
        // the slot.
        if (!forceReload && cached != null && now - ((Long) cached.first).longValue() < STREAM_TTL_MS) {
            return (StreamInfo) cached.second;
        }
        JSONObject data;
        try {
            ArrayList params = new ArrayList();
            params.add(new Pair2("item_id", episodeId));
            params.add(new Pair2("video_id", episodeId));
            params.add(new Pair2("need_all_video_definition", "true"));
            JSONObject root = catalog.getJson(PLAY_INFO_PATH, params, true);
            // The reply's fields are read from its data object, or from the root when it has none.
            data = root.optJSONObject("data");
            if (data == null) {
                data = root;
            }
        } catch (Exception e) {
            throw sneaky(e);
        }
        // The play-info streams are tried first; only when none fits is the web fallback
        // requested, and when both give nothing the call fails.
        StreamInfo info = pickStream(streamsOf(data), quality, restricted, codecCheck, candidates);
        if (info == null) {
            info = webFallback(episodeId);
        }
        if (info == null) {
            throw sneaky(new IOException("资源没有可播放的清晰度"));
        }
        // Duration comes in seconds; for example 61.5 becomes 61500 ms. A missing or non-positive
        // value leaves the stream's duration as it was.
        double seconds = data.optDouble("duration", -1);
        if (seconds > 0) {
            info.durationMs = Math.round(seconds * 1000);
        }
        // Stored with the time taken before the request, so the five minutes count from when the
        // fetch began.
        streams.put(key, new Pair2(Long.valueOf(now), info));
        return info;
    }

    /** The web page's stream of an episode whose play info gives none ("360P（网页兜底）", ResponseMapper 11), or null. */
    StreamInfo webFallback(String episodeId) {
        app.ui.AppDialogs request = new app.ui.AppDialogs();
        // The episode id is URL-encoded as the only query parameter.
        request.setUrl("https://api5-normal-lq.fqnovel.com" + WEB_FALLBACK_PATH + "?video_id=" + util.JsonUtils.urlEncode(episodeId));
        return (StreamInfo) util.MathUtils.execute(new http.HttpCall(client, request.buildRequest()), new ResponseMapper(11));
    }

    /** The (key, stream object) pairs of a play-info reply. */
    static List<Pair> streamsOf(JSONObject data) {
        // The video model can be a nested object or a JSON string; an unparsable string falls back
        // to the data itself.
        JSONObject model = data.optJSONObject("video_model");
        if (model == null) {
            String text = data.optString("video_model", "");
            if (text.length() > 0) {
                try {
                    model = new JSONObject(text);
                } catch (JSONException ignored) {
                    model = null;
                }
            }
        }
        JSONObject holder = model != null ? model : data;
        List<Pair> result = new ArrayList<>();
        JSONObject list = holder.optJSONObject("video_list");
        // Streams come from an object keyed by name or from an array keyed by index, for example
        // "0" and "1".
        if (list != null) {
            Iterator<String> keys = list.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                JSONObject stream = list.optJSONObject(k);
                if (stream != null) {
                    result.add(new Pair(k, stream));
                }
            }
        } else {
            JSONArray array = holder.optJSONArray("video_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject stream = array.optJSONObject(i);
                    if (stream != null) {
                        result.add(new Pair(String.valueOf(i), stream));
                    }
                }
            }
        }
        return result;
    }

    static StreamInfo pickStream(List<Pair> all, int quality, boolean restricted, Object codecCheck, List candidates) {
        ResponseMapper playable = new ResponseMapper(10);
        ResponseParser decodable = codecCheck != null ? new ResponseParser(1, codecCheck) : null;
        VideoQualityMapper formats = new VideoQualityMapper(false);
        Set<Integer> heights = new LinkedHashSet<>();
        // Only Integer candidates count; with none, every height is allowed.
        if (candidates != null) {
            for (Object candidate : candidates) {
                if (candidate instanceof Integer) {
                    heights.add((Integer) candidate);
                }
            }
        }
        VideoFormat best = null;
        for (Pair pair : all) {
            // A stream is kept only if both checks return exactly TRUE; the decoder check runs
            // only when codecCheck is given.
            if (!Boolean.TRUE.equals(playable.invoke(pair))) {
                continue;
            }
            if (decodable != null && !Boolean.TRUE.equals(decodable.invoke(pair))) {
                continue;
            }
            VideoFormat format = (VideoFormat) formats.invoke(new Pair2(pair.getFirst(), pair.getSecond()));
            // Streams with a score of 0 or less, or whose height is not among the candidates, are
            // skipped.
            if (format.score <= 0 || (!heights.isEmpty() && !heights.contains(Integer.valueOf(format.height)))) {
                continue;
            }
            // Keeps the first stream on a tie, since better returns false when everything compares
            // equal.
            if (best == null || better(format, best, quality, restricted)) {
                best = format;
            }
        }
        if (best == null) {
            return null;
        }
        // The chosen stream plays from its main_url field.
        return new StreamInfo(best.stream.optString("main_url"), label(best), null);
    }

    /** Closest height not above the wanted quality (else the lowest), then codec score, then H.264 first. */
    static boolean better(VideoFormat a, VideoFormat b, int quality, boolean restricted) {
        int ha = a.height;
        int hb = b.height;
        // Restricted requests take the lowest height, whatever quality was asked for.
        if (restricted) {
            if (ha != hb) {
                return ha < hb;
            }
        } else {
            // Heights at or under the wanted quality beat taller ones; among those, taller wins,
            // and among taller ones, shorter wins. Example at 720: 720 beats 480 and 1080, and
            // 1080 beats 1440.
            boolean fitA = ha <= quality;
            boolean fitB = hb <= quality;
            if (fitA != fitB) {
                return fitA;
            }
            if (ha != hb) {
                return fitA ? ha > hb : ha < hb;
            }
        }
        if (a.score != b.score) {
            return a.score > b.score;
        }
        // Last tie-break: h264 before h265 before any other codec.
        return streamRank(streamType(a.stream)) < streamRank(streamType(b.stream));
    }

    static String label(VideoFormat format) {
        JSONObject meta = format.stream.optJSONObject("video_meta");
        // The stream's quality_desc is preferred, then a definition from video_meta or the stream,
        // upper-cased; failing both, the height as "720P", or the format's own label when the
        // height is unknown.
        String text = format.stream.optString("quality_desc", "");
        if (text.length() == 0) {
            text = (meta != null ? meta : format.stream).optString("definition", "");
        }
        if (text.length() > 0) {
            return text.toUpperCase(Locale.ROOT);
        }
        return format.height > 0 ? format.height + "P" : format.label;
    }

    /** The codec family of a stream object: "h264" (also when none is named), "h265", or the codec name. */
    public static String streamType(JSONObject stream) {
        String codec = CodecScore.codecOf(stream);
        if (codec.length() == 0 || codec.equals("h264")) {
            return "h264";
        }
        if (codec.startsWith("h265") || codec.equals("hevc") || codec.equals("hvc1") || codec.equals("hev1")) {
            return "h265";
        }
        return codec;
    }

    /** Playback preference of a codec family: 0 = h264, 1 = h265, 2 = anything the player does not take. */
    public static int streamRank(String type) {
        if ("h264".equals(type)) {
            return 0;
        }
        if ("h265".equals(type)) {
            return 1;
        }
        return 2;
    }

    /**
     * The unchecked cast is erased, so the original throwable is thrown as is; the
     * RuntimeException return type lets callers write throw sneaky(e) so the compiler sees that
     * branch end.
     */
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
