/*
 * Wraps a remote reading service's HTTP API to fetch ranking lists, a landing feed, search results
 * and timed comments, and turns their JSON into Series, CatalogPage, Triple, SearchAnswer
 * and DanmakuWindow values. Every request goes through one of two paths. getJson handles GET
 * requests and postJson handles JSON POST requests, while fetchComments builds its own gzip POST.
 * Each path passes the path, body and headers through HttpTransport.send, then rebuilds the
 * request from the returned url and headers. It runs the request on the shared HttpClient and
 * checks the reply with parseResponse. Instance state is limited to the cookie and token, which
 * are sent only when non-empty, and the selector cache that fetchRanklist refreshes through
 * updateSelectors. parseSeries is the common step that turns raw video JSON into a Series and
 * drops entries without a numeric id.
 */
package app.media;

import collections.CollectionUtils;
import collections.EmptyList;
import core.Pair2;
import format.StringFormat;
import http.HttpRequest;
import app.ui.AppDialogs;
import http.HttpCall;
import http.ContentType;
import http.HttpClient;
import http.RequestBodies;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Triple;
import kotlin.collections.IntIterator;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import request.PreparedRequest;
import kotlin.text.Charsets;
import runtime.Checks;
import text.NumberParsing;
import text.StringUtils;
import util.JsonUtils;
import util.MathUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds mutable login state and the selector cache, with no synchronization, so
 * concurrent calls that change cookie, token or the selector maps must be coordinated by the
 * caller.
 */
public final class NovelApiClient {

    // region Fields
    public long lastSelectorUpdate;
    /**
     * Executes every built HttpCall; the same client is used for GET, JSON POST and gzip POST
     * requests.
     */
    public final HttpClient transport;
    /**
     * Supplies the timestamp for the selector refresh throttle and the first half of the
     * x-reading-request header.
     */
    public final Function0 clock;
    /**
     * Raw Cookie header value; the empty string means no Cookie header is sent by getJson (when
     * auth is true) or postJson.
     */
    public String cookie;
    /**
     * Sent as x-tt-token after StringUtils.clip with 56, and only when non-empty.
     */
    public String token;
    /**
     * Maps a top-level selector id to the list of (sub id, display name) pairs from the last
     * accepted cell_selector; it is replaced as a whole, never merged.
     */
    public final LinkedHashMap selectorItems;
    /**
     * Read-only lookup from a sub-selector id to a display name, used by updateSelectors only when
     * the server sends an empty show_name.
     */
    public final LinkedHashMap rankingNames;
    // endregion

    public NovelApiClient(HttpClient client, Function0 clock) {
        // Credentials start empty, so requests go out without Cookie or token until the caller
        // assigns them.
        transport = client;
        this.clock = clock;
        cookie = "";
        token = "";
        selectorItems = new LinkedHashMap<>();
        // fallback display names for selector ids without a "show_name"
        Pair2[] names = new Pair2[16];
        names[0] = new Pair2("ranklist_hot_sc", "\u63a8\u8350\u699c");
        names[1] = new Pair2("ranklist_hot_play_sc", "\u70ed\u64ad\u699c");
        names[2] = new Pair2("ranklist_prestige", "\u81f3\u81fb\u699c");
        names[3] = new Pair2("ranklist_subscribe", "\u6536\u85cf\u699c");
        names[4] = new Pair2("ranklist_new_rank_sc", "\u65b0\u5267\u699c");
        names[5] = new Pair2("ranklist_hot_search_sc", "\u70ed\u641c\u699c");
        names[6] = new Pair2("ranklist_must_watch", "\u5fc5\u770b\u699c");
        names[7] = new Pair2("ranklist_followed", "\u8ffd\u66f4\u699c");
        names[8] = new Pair2("human_hot_sc", "\u63a8\u8350\u699c");
        names[9] = new Pair2("human_hot_play_sc", "\u70ed\u64ad\u699c");
        names[10] = new Pair2("comic_series_hot_rank", "\u63a8\u8350\u699c");
        names[11] = new Pair2("comic_series_hot_play", "\u70ed\u64ad\u699c");
        names[12] = new Pair2("comic_series_new_rank", "\u65b0\u5267\u699c");
        names[13] = new Pair2("comic_series_hot_search", "\u70ed\u641c\u699c");
        names[14] = new Pair2("series_album_hot_sc", "\u63a8\u8350\u699c");
        names[15] = new Pair2("series_album_new_sc", "\u65b0\u5267\u699c");
        // MapFactory.linkedMap keeps insertion order; several ids share one display string, which
        // is fine because lookups only go from id to name.
        rankingNames = CollectionUtils.linkedMap(names);
    }

    /**
     * Fetches one page of a ranking list. selected and sub pick the list, offset pages through it,
     * sessionId, rankVersion and filterIds continue an earlier session, and tid is the last rank
     * already shown, so numbering continues from it. Any exception, checked or not, propagates
     * unchanged through sneakyThrow.
     */
    public final Triple fetchRanklist(String selected, String sub, int offset, String sessionId, String rankVersion, String filterIds, int tid) {
        try {
            // lastRank carries the highest rank assigned so far, so a later page (tid = previous
            // page's last rank) cannot restart at 1.
            int lastRank = tid;
            Checks.checkParameter(selected, "selected");
            Checks.checkParameter(sub, "sub");
            Checks.checkParameter(sessionId, "sessionId");
            Checks.checkParameter(rankVersion, "rankVersion");
            Checks.checkParameter(filterIds, "filterIds");
            // The fixed parameters go first; unlimited_selector_change_type is "1" when continuing
            // a session and "2" on a fresh request.
            ArrayList pairValue = CollectionUtils.mutableList(new Pair2[]{new Pair2("cell_id", "7470092475068071998"), new Pair2("tab_type", "26"), new Pair2("selected_items", selected), new Pair2("category_id", "0"), new Pair2("cell_sub_id", "0"), new Pair2("client_req_type", "2"), new Pair2("client_template", "2"), new Pair2("gender", "2"), new Pair2("limit", "0"), new Pair2("need_personal_recommend", "1"), new Pair2("offset", String.valueOf(offset)), new Pair2("sub_selected_items", sub), new Pair2("unlimited_selector_change_type", (sessionId.length() != 0) ? "1" : "2")});
            // session_id, usct and filter_ids are sent only when continuing a session; filterIds
            // is ignored without a sessionId even if non-empty.
            if (sessionId.length() > 0) {
                pairValue.add(new Pair2("session_id", sessionId));
                pairValue.add(new Pair2("usct", "1"));
                if (filterIds.length() > 0) {
                    pairValue.add(new Pair2("filter_ids", filterIds));
                }
            }
            if (rankVersion.length() > 0) {
                pairValue.add(new Pair2("rank_version", rankVersion));
            }
            // auth is true, so the cookie and token are attached; a reply with code != 0 throws
            // inside parseResponse before data is read.
            JSONObject listJsonObject = getJson("/reading/bookapi/bookmall/cell/change/v", pairValue, true).optJSONObject("data");
            if (listJsonObject == null) {
                throw new IOException("榜单数据缺 data");
            }
            // Failures while reading cell_view or updating selectors are swallowed so that a
            // malformed selector block never loses the page of results.
            try {
                JSONObject cJson = listJsonObject.optJSONObject("cell_view");

                JSONObject selector = null;
                if (cJson != null) {
                    selector = cJson.optJSONObject("cell_selector");
                }
                // A null selector is passed through; updateSelectors ignores it, leaving the
                // cached selectors as they are.
                updateSelectors(selector);
            } catch (Throwable ignored) {
                // selector refresh is optional; the list itself is still usable
            }
            ArrayList videoDataList = new ArrayList<>();
            // video_data arrays may sit at any depth of the response, so the whole data object is
            // walked recursively instead of reading one fixed path.
            collectVideoData(videoDataList, listJsonObject);
            LinkedHashMap rankingMap = new LinkedHashMap<>();
            ArrayList seriesList = new ArrayList<>();
            // The same series can appear in several cells; only the first occurrence is kept, and
            // it keeps its rank and heat text.
            Set seenIds = new LinkedHashSet<>();

            for (Object item : videoDataList) {
                JSONObject video = (JSONObject) item;
                // Entries without a numeric series id come back null and are skipped without using
                // up a rank.
                Series series = NovelApiClient.parseSeries(video, "");
                if (series != null) {
                    String id = series.id;
                    if (seenIds.add(id)) {
                        Integer rank = null;
                        try {
                            // recommend_info is itself a JSON string; missing, invalid or
                            // rank-less values all end up as 0 and so as "no rank".
                            String recommendInfo = JsonUtils.getString(video, "recommend_info");
                            rank = new JSONObject(recommendInfo).optInt("rank", 0);
                        } catch (Throwable ignored) {
                            rank = null;
                        }
                        int recRank;
                        recRank = rank != null ? rank : 0;
                        // ranks must keep increasing across the list
                        if (1 <= recRank && recRank <= lastRank) {
                            // Example: tid = 10 and the server sends ranks 3, 0, 15. The 3 is
                            // bumped to 11 and lastRank becomes 11. The 0 stays unranked. The 15
                            // is kept and lastRank becomes 15.
                            recRank = lastRank + 1;
                        }
                        // Unranked entries (0) leave lastRank untouched, so they do not shift the
                        // numbering of later entries.
                        if (recRank > 0) {
                            lastRank = recRank;
                        }
                        JSONObject recTextObj = video.optJSONObject("rec_text_item");
                        String heatText;
                        // Heat text comes from rec_text_item.RecommendText if non-empty. Otherwise
                        // it is the first secondary_info_list entry, or if that list is missing
                        // the first sub_title_list entry, whose content contains the marker text;
                        // break heat exits with that value. If none matches, it is "".
                        heat: {
                            if (recTextObj == null || (heatText = JsonUtils.getString(recTextObj, "RecommendText")).length() == 0) {
                                JSONArray infoList = video.optJSONArray("secondary_info_list");
                                if (infoList == null && (infoList = video.optJSONArray("sub_title_list")) == null) {
                                    heatText = "";
                                } else {
                                    int length = infoList.length();
                                    for (int index = 0; index < length; index++) {
                                        JSONObject info = infoList.optJSONObject(index);
                                        if (info != null) {
                                            heatText = JsonUtils.getString(info, "content");
                                            if (heatText != null && StringUtils.contains(heatText, "\u70ed\u5ea6", false)) {
                                                break heat;
                                            }
                                        }
                                    }
                                    heatText = "";
                                }
                            }
                        }
                        // A non-positive rank is stored as null, so callers can tell unranked
                        // items apart from rank 0.
                        rankingMap.put(id, new RankPosition(recRank > 0 ? Integer.valueOf(recRank) : null, heatText));
                        if (rankingMap.size() <= 3) {
                            int pos4 = rankingMap.size();
                            JSONObject rtObj = video.optJSONObject("rec_text_item");
                            JSONArray secArr = video.optJSONArray("secondary_info_list");
                            JSONObject secFirst = secArr != null ? secArr.optJSONObject(0) : null;
                            System.out.println(("DBG pos" + pos4) + " id=" + id + " rank=" + recRank + " heat=\'" + heatText + "\' recText=" + rtObj + " secList=" + secFirst);
                        }
                        seriesList.add(series);
                    }
                }
            }

            // JsonUtils.toItemList may not keep every series, so the ranking map is trimmed below
            // to ids that are actually present in items.
            ArrayList items = JsonUtils.toItemList(seriesList);
            LinkedHashMap newRanking = new LinkedHashMap<>();
            // newRanking keeps the insertion order of rankingMap, which is the order in which
            // series first appeared in the response.
            for (Map.Entry entry : (Set<Map.Entry>) rankingMap.entrySet()) {
                String id = (String) entry.getKey();
                // With no items, no ranking entries survive and newRanking stays empty.
                if (items.isEmpty()) {
                    continue;
                }
                for (Object item : items) {
                    if (Checks.areEqual(((Series) item).id, id)) {
                        newRanking.put(entry.getKey(), entry.getValue());
                        break;
                    }
                }
            }

            // The same filtered map is attached to the page's RankPositions and returned on its own
            // in Triple.
            RankPositions ranking = new RankPositions(newRanking);
            CatalogPage finalPage = new CatalogPage(items, listJsonObject.optBoolean("has_more"), ranking);
            // The next call needs all three continuation values, so they are packed into one
            // string.
            String session = JsonUtils.getString(listJsonObject, "session_id");
            String rankVer = JsonUtils.getString(listJsonObject, "rank_version");
            int next = listJsonObject.optInt("next_offset", 0);
            // Format is session|rank_version|next_offset, e.g. "abc|v2|40"; the caller has to
            // split on '|' to recover sessionId, rankVersion and offset.
            String newSession = session + "|" + rankVer + "|" + next;
            return new Triple(finalPage, newSession, newRanking);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rebuilds selectorItems from cell_selector.outer_row.items, where each top-level item must
     * have a non-blank selector_item_id and a sub_cell_selector.outer_row.items list. A null
     * argument, a call too soon after the last update, or a result with no usable groups leaves
     * the cache unchanged.
     */
    public final void updateSelectors(JSONObject cellSelector) {
        if (cellSelector != null) {
            // clock.now() is cast to Number; a clock returning any other type fails here with
            // ClassCastException, which fetchRanklist swallows.
            long now = ((Number) clock.invoke()).longValue();
            long lastUpdate = lastSelectorUpdate;
            // A lastSelectorUpdate of 0 or less means never updated; otherwise at least 1800000
            // clock units must have passed since the last accepted update.
            if (lastUpdate <= 0L || (now - lastUpdate) >= 1800000L) {
                JSONObject outerRow = cellSelector.optJSONObject("outer_row");
                if (outerRow != null) {
                    JSONArray items = outerRow.optJSONArray("items");

                    if (items != null) {
                        Map linkedHashMap = new LinkedHashMap<>();
                        int count = items.length();

                        for (int index = 0; index < count; ++index) {
                            JSONObject item = items.optJSONObject(index);
                            Collection nestedItems;
                            if (item != null) {
                                String id = JsonUtils.getString(item, "selector_item_id");
                                if (!StringUtils.isBlank(id)) {
                                    JSONObject subCell = item.optJSONObject("sub_cell_selector");
                                    if (subCell != null) {
                                        JSONObject subOuter = subCell.optJSONObject("outer_row");
                                        if (subOuter != null) {
                                            JSONArray subItems = subOuter.optJSONArray("items");
                                            if (subItems != null) {
                                                nestedItems = new ArrayList<>();

                                                for (int j = 0; j < subItems.length(); ++j) {
                                                    JSONObject subItem = subItems.optJSONObject(j);
                                                    if (subItem != null) {
                                                        String subId = JsonUtils.getString(subItem, "selector_item_id");
                                                        // A sub item is kept when it has an id, or when it
                                                        // has no panel_selector; items with a blank id and a
                                                        // panel_selector are dropped.
                                                        if (!StringUtils.isBlank(subId) || subItem.optJSONObject("panel_selector") == null) {
                                                            String showName = JsonUtils.getString(subItem, "show_name");
                                                            // Name fallback order is show_name, then
                                                            // rankingNames by sub id, then the literal default
                                                            // for a blank id, else the sub id itself.
                                                            if (showName.length() == 0) {
                                                                showName = (String) rankingNames.get(subId);
                                                                if (showName == null) {
                                                                    showName = StringUtils.isBlank(subId) ? "全部" : subId;
                                                                }
                                                            }

                                                            nestedItems.add(new Pair2(subId, showName));
                                                        }
                                                    }
                                                }

                                                // Groups whose sub items were all dropped are not
                                                // recorded, so callers never see an empty option
                                                // list.
                                                if (!nestedItems.isEmpty()) {
                                                    linkedHashMap.put(id, nestedItems);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The cache and timestamp change only when at least one group was found;
                        // an empty parse keeps the old selectors and allows a retry on the next
                        // call.
                        if (!linkedHashMap.isEmpty()) {
                            selectorItems.clear();
                            selectorItems.putAll(linkedHashMap);
                            lastSelectorUpdate = now;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads one page of 20 items of the landing feed; isMixedCell switches the requested genre
     * between the two supported values.
     */
    public final CatalogPage fetchLandingPage(int offset, boolean isMixedCell) {
        try {
            JSONObject selectItems = new JSONObject()
                    .put("genre", new JSONArray().put(isMixedCell ? "comic_series" : "short_play"));
            String body = new JSONObject()
                    .put("client_req_type", 3)
                    .put("filter_ids", "")
                    .put("limit", 20)
                    .put("need_selector_panel", false)
                    .put("offset", offset)
                    .put("req_scene", "default")
                    .put("req_type", "only_content")
                    .put("select_items", selectItems)
                    .put("session_id", "")
                    .toString();

            // Sent through postJson, which adds the Cookie and x-tt-token when set but none of the
            // commonHeaders used by GET requests.
            JSONObject box = postJson(this, "/reading/distribution/category/landpage/v1/", body.getBytes(Charsets.UTF_8)).optJSONObject("data");
            if (box == null) {
                throw new IOException("首页数据缺 data");
            } else {
                JSONArray videoDataJson = box.optJSONArray("video_data");
                if (videoDataJson == null) {
                    videoDataJson = new JSONArray();
                }

                ArrayList videoDataList = JsonUtils.toObjectList(videoDataJson);
                ArrayList seriesList = new ArrayList<>();

                for (Object dataItem : videoDataList) {
                    JSONObject videoData = (JSONObject) dataItem;
                    Series series = NovelApiClient.parseSeries(videoData, "");
                    if (series != null) {
                        seriesList.add(series);
                    }
                }

                ArrayList items = JsonUtils.toItemList(seriesList);
                // Paging stops at offset 2000 even if the server says has_more, e.g. offset 2000
                // with has_more true still gives false.
                boolean hasMore = box.optBoolean("has_more") && offset < 2000;

                // The landing feed has no ranking, so the ranking slot is null.
                return new CatalogPage(items, hasMore, null);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Fetches up to 90 timed comments for a video group starting at startTime. cursor continues an
     * earlier window, and sizes is passed to the server as need_danmaku_guide_type. Entries
     * without text or without a non-negative offset_time are dropped.
     */
    public final DanmakuWindow fetchComments(String groupVid, String bookId, String cursor, long startTime, List sizes) throws IOException, NoSuchAlgorithmException, JSONException {
        Checks.checkParameter(groupVid, "groupVid");
        Checks.checkParameter(bookId, "bookId");
        Checks.checkParameter(cursor, "cursor");
        // Numeric constants such as aid, comment_source and group_type are fixed request values
        // and are sent as given.
        JSONObject payload = new JSONObject().put("aid", 8662).put("business_param", (new JSONObject()).put("book_id", bookId).put("need_danmaku_guide_type", (new JSONArray(sizes))).put("playlet_item_duration", 0L).put("start_offset_time", startTime)).put("comment_source", 601).put("comment_type", 20).put("compliance_status", 0).put("count", 90).put("cursor", cursor).put("group_id", groupVid).put("group_type", 30).put("server_channel", 1000).put("sort", 1);

        // the request body is sent gzip-compressed
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The gzip stream must be closed before reading bos, because closing writes the gzip
        // trailer; the catch closes it on failure and rethrows the original error.
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        try {
            String body = payload.toString();
            Checks.checkExpression(body, "toString(...)");
            byte[] plain = body.getBytes(Charsets.UTF_8);
            Checks.checkExpression(plain, "getBytes(...)");
            gzip.write(plain);
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                CloseableKt.closeFinally(gzip, e);
            }
        }
        // Reached only when writing succeeded, since the catch always rethrows.
        gzip.close();
        byte[] compressed = bos.toByteArray();
        // Unlike postJson, this request sends the commonHeaders and never the cookie or token, and
        // it declares gzip encoding explicitly.
        ArrayList commonHeaders = CollectionUtils.plus(this.commonHeaders(),
                CollectionUtils.list(new Pair2[]{new Pair2("Content-Type", "application/json; charset=UTF-8"),
                        new Pair2("Content-Encoding", "gzip")}));
        // The compressed bytes, not the JSON text, are passed both here and to the rebuilt
        // request, so both see the same body.
        PreparedRequest response = RequestSender.send(new RequestSender(), "https://api5-normal-lq.fqnovel.com",
                StringFormat.joinParts("/novel/commentapi/comment/list/", groupVid, "/v1/"),
                compressed,
                DeviceCookieParams.defaultParams,
                commonHeaders);

        // The outgoing request uses the url and header list returned by send, not the ones passed
        // in, so anything send adds or changes is what the server receives.
        AppDialogs httpobj = new AppDialogs();
        httpobj.setUrl((String) response.url);
        Pattern typePattern = ContentType.TYPE_PATTERN;
        ContentType mt = ContentType.get("application/json; charset=UTF-8");
        httpobj.setMethod("POST", RequestBodies.create(mt, compressed));
        ArrayList requestHeaders = (ArrayList) response.headers;
        int size = requestHeaders.size();
        int i = 0;
        while (i < size) {
            Pair2 header = (Pair2) requestHeaders.get(i);
            i++;
            httpobj.addHeader((String) header.first, (String) header.second);
        }
        HttpRequest request = httpobj.buildRequest();
        HttpCall client = new HttpCall(transport, request);
        ThreadLocal scope = CancelScope.CURRENT;

        // ClientFunctions(23) handles the raw call result; parseResponse then throws for a blank
        // body, non-JSON text or a code other than 0.
        JSONObject response2 = parseResponse((Pair2) MathUtils.execute(client, new ResponseMapper(23)), "弹幕").optJSONObject("data");
        ArrayList list = new ArrayList<>();
        if (response2 != null) {
            JSONArray dataList = response2.optJSONArray("data_list");
            if (dataList != null) {
                ArrayList entries = JsonUtils.toObjectList(dataList);
                int count = entries.size();
                int index = 0;
                while (index < count) {
                    JSONObject entry = (JSONObject) entries.get(index);
                    index++;
                    JSONObject comment = entry.optJSONObject("comment");
                    // Entries lacking comment, common, content or text are skipped without
                    // affecting the others.
                    if (comment == null) {
                        continue;
                    }
                    JSONObject common = comment.optJSONObject("common");
                    if (common != null) {
                        JSONObject content = common.optJSONObject("content");
                        if (content == null) {
                            continue;
                        }
                        String text = JsonUtils.getString(content, "text");
                        // JsonUtils.getString is treated as returning non-null here; an empty text
                        // skips the entry.
                        if (text.length() == 0) {
                            continue;
                        }
                        JSONObject expand = comment.optJSONObject("expand");
                        long offsetSec;
                        if (expand != null) {
                            offsetSec = expand.optLong("offset_time", -1L);
                        } else {
                            offsetSec = -1L;
                        }
                        // A missing expand or offset_time gives -1, so such comments are left out
                        // because they cannot be placed on the timeline.
                        if (offsetSec >= 0L) {
                            JSONObject stat = comment.optJSONObject("stat");
                            list.add(new DanmakuItem(JsonUtils.getString(comment, "comment_id"), offsetSec, text, stat != null ? stat.optInt("digg_count", 0) : 0));
                        }
                    }
                }
            }
        }
        // With no data or no common_list_info, the window reports no next cursor, has_more false
        // and next query time -1.
        JSONObject listInfo = response2 != null ? response2.optJSONObject("common_list_info") : null;
        long nextQueryTime = listInfo != null ? listInfo.optLong("next_query_danmaku_list_time", -1L) : -1L;

        String nextCursor = listInfo != null ? JsonUtils.getString(listInfo, "cursor") : null;
        // The cursor is never null in the result; "" marks its absence.
        nextCursor = nextCursor == null ? "" : nextCursor;
        return new DanmakuWindow(list, nextCursor, listInfo != null ? listInfo.optBoolean("has_more", false) : false, nextQueryTime);
    }

    /**
     * Walks a JSON tree depth-first and appends every element of every video_data array to out,
     * whatever the nesting. Arrays are recursed element by element and other values are ignored.
     * Sibling keys are visited in keys() order, which org.json does not tie to document order.
     */
    public static final void collectVideoData(ArrayList out, Object node) {
        if (node instanceof JSONObject) {
            JSONObject data = (JSONObject) node;
            JSONArray videoData = data.optJSONArray("video_data");
            if (videoData != null) {
                out.addAll(JsonUtils.toObjectList(videoData));
            }
            // The recursion also enters the video_data array just added, so a video_data nested
            // inside one of its elements is collected as well.
            Iterator<String> iterator = data.keys();
            Checks.checkExpression(iterator, "keys(...)");
            while (iterator.hasNext()) {
                collectVideoData(out, data.opt(iterator.next()));
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            int length = array.length();
            for (int index = 0; index < length; index++) {
                collectVideoData(out, array.opt(index));
            }
        }
    }

    /**
     * Runs one search page of 20 results in tab 11. searchId and passback from the previous answer
     * are sent only when offset > 0, so they are ignored on the first page. Requests are sent
     * without cookie or token.
     */
    public static SearchAnswer searchBooks(NovelApiClient client, String keyword, int offset, String searchId, int passback) throws IOException, NoSuchAlgorithmException {
        Checks.checkParameter(keyword, "keyword");
        Checks.checkParameter(searchId, "searchId");
        ArrayList params = CollectionUtils.mutableList(new Pair2[]{new Pair2("query", keyword), new Pair2("tab_type", String.valueOf(11)), new Pair2("count", String.valueOf(20)), new Pair2("offset", String.valueOf(offset)), new Pair2("use_correct", "true"), new Pair2("bookshelf_search_plan", "4")});
        if (offset > 0) {
            params.add(new Pair2("passback", String.valueOf(passback)));
            params.add(new Pair2("search_id", searchId));
        }
        // search_tabs may be at the root or under data; only if both are missing is the response
        // rejected.
        JSONObject root = client.getJson("/reading/bookapi/search/tab/v", params, false);
        JSONArray tabs = root.optJSONArray("search_tabs");
        if (tabs == null) {
            JSONObject tempDataJson = root.optJSONObject("data");
            if (tempDataJson != null) {
                tabs = tempDataJson.optJSONArray("search_tabs");
            } else {
                tabs = null;
            }
            if (tabs == null) {
                throw new IOException("搜索格式异常");
            }
        }
        Iterator iterator = JsonUtils.toObjectList(tabs).iterator();
        JSONObject tab = null;
        while (iterator.hasNext()) {
            Object anyItem = iterator.next();
            // Only the first tab with tab_type 11 is used; if none matches, the search fails with
            // an IOException.
            if (((JSONObject) anyItem).optInt("tab_type") == 11) {
                tab = (JSONObject) anyItem;
                break;
            }
        }

        if (tab == null) {
            throw new IOException("搜索暂无该分类结果");
        }
        JSONArray videoData = tab.optJSONArray("data");
        if (videoData == null) {
            videoData = new JSONArray();
        }

        ArrayList list = new ArrayList<>();
        int length = videoData.length();
        int index = 0;
        while (index < length) {
            JSONObject item = videoData.optJSONObject(index);
            if (item != null) {
                // video_data may be an array or a single object; both forms are added to the
                // result list.
                JSONArray videoDataArray = item.optJSONArray("video_data");
                if (videoDataArray != null) {
                    int arrayLength = videoDataArray.length();
                    int j2 = 0;
                    while (j2 < arrayLength) {
                        JSONObject video = videoDataArray.optJSONObject(j2);
                        if (video != null) {
                            list.add(video);
                        }
                        j2++;
                    }
                } else {
                    JSONObject obj4 = item.optJSONObject("video_data");
                    if (obj4 != null) {
                        list.add(obj4);
                    }
                }
                List cellList;
                try {
                    // lynx_data is a JSON string that may hold cell_data with more video_data; a
                    // missing or invalid value is ignored rather than failing the search.
                    String lynx = JsonUtils.getString(item, "lynx_data");
                    JSONArray lynxArr = new JSONObject(lynx).optJSONArray("cell_data");
                    if (lynxArr != null) {
                        cellList = JsonUtils.toObjectList(lynxArr);
                    } else {
                        cellList = null;
                    }
                } catch (Throwable ignored) {
                    cellList = null;
                }
                if (cellList != null) {
                    Iterator cellArrayIterator = cellList.iterator();
                    while (cellArrayIterator.hasNext()) {
                        JSONObject cell = (JSONObject) cellArrayIterator.next();
                        JSONArray cellVideoData = cell.optJSONArray("video_data");
                        if (cellVideoData != null) {
                            list.addAll(JsonUtils.toObjectList(cellVideoData));
                        }
                    }
                }
            }
            index++;
        }

        ArrayList filtered = new ArrayList<>();
        Iterator videoIterator = list.iterator();
        while (videoIterator.hasNext()) {
            JSONObject nextJson = (JSONObject) videoIterator.next();
            // Each result's rec_text is passed as the fallback info line, used only when the
            // series has no episode count and no rec_text of its own.
            Series series = NovelApiClient.parseSeries(nextJson, JsonUtils.getString(nextJson, "rec_text"));
            if (series != null) {
                filtered.add(series);
            }
        }
        // As with the landing feed, offset 2000 ends paging even if the server reports more.
        boolean hasMore = tab.optBoolean("has_more") && offset < 2000;

        Integer nextOffset;
        // next_offset arrives as a string; a missing or non-numeric value yields 0.
        return new SearchAnswer(new CatalogPage(JsonUtils.toItemList(filtered), hasMore, null), JsonUtils.getString(tab, "search_id"), (nextOffset = NumberParsing.toIntOrNull(JsonUtils.getString(tab, "next_offset"))) != null ? nextOffset.intValue() : 0);
    }

    /**
     * Sends a JSON POST to the given path and returns the parsed, code-checked reply. The cookie
     * and token are added when non-empty, but the commonHeaders are not.
     */
    public static JSONObject postJson(NovelApiClient client, String path, byte[] bodyBytes) throws IOException, NoSuchAlgorithmException {
        ArrayList headers = CollectionUtils.mutableList(new Pair2[]{new Pair2("Content-Type", "application/json; charset=UTF-8")});
        // An empty cookie means no Cookie header at all, not an empty one.
        if (client.cookie.length() > 0) {
            String cookieValue = client.cookie;
            headers.add(new Pair2("Cookie", cookieValue));
        }
        if (client.token.length() > 0) {
            String tokenValue = StringUtils.clip(56, client.token);
            headers.add(new Pair2("x-tt-token", tokenValue));
        }
        // POST requests go to a different host than getJson and fetchComments; the path must start
        // with '/'.
        PreparedRequest response = RequestSender.send(new RequestSender(), "https://api5-normal-sinfonlineb.fqnovel.com", path, bodyBytes, DeviceCookieParams.defaultParams, headers);
        HttpClient transport = client.transport;

        AppDialogs requestBuilder = new AppDialogs();
        requestBuilder.setUrl((String) response.url);
        Pattern typePattern = ContentType.TYPE_PATTERN;
        requestBuilder.setMethod("POST", RequestBodies.create(ContentType.get("application/json; charset=UTF-8"), bodyBytes));
        ArrayList requestHeaders = (ArrayList) response.headers;
        int size = requestHeaders.size();
        int i = 0;
        while (i < size) {
            Pair2 header = (Pair2) requestHeaders.get(i);
            i++;
            requestBuilder.addHeader((String) header.first, (String) header.second);
        }
        HttpRequest request = requestBuilder.buildRequest();
        HttpCall call = new HttpCall(transport, request);
        ThreadLocal scope = CancelScope.CURRENT;
        // The path doubles as the label in error messages, e.g. an error reply from the landing
        // page reports that path.
        return parseResponse((Pair2) MathUtils.execute(call, new ResponseMapper(22)), path);
    }

    /**
     * Performs an authenticated or anonymous GET. params are (name, value) pairs joined into the
     * query string, and auth controls whether the cookie and token are attached on top of the
     * commonHeaders.
     */
    public final JSONObject getJson(String path, List params, boolean auth) throws IOException, NoSuchAlgorithmException {
        // Pairs are joined with "&" and each is rendered by ClientFunctions(20); the path must not
        // already contain a query string because "?" is appended.
        String query = CollectionUtils.joinToString(params, "&", new ResponseMapper(20), 30);
        List headers = commonHeaders();
        // With auth false, as in searchBooks, the credentials are omitted even when set.
        if (auth && cookie.length() > 0) {
            String cookieValue = cookie;
            headers.add(new Pair2("Cookie", cookieValue));
        }
        if (auth && token.length() > 0) {
            String tokenValue = StringUtils.clip(56, token);
            headers.add(new Pair2("x-tt-token", tokenValue));
        }
        // A null body is passed because GET carries all data in the query string.
        PreparedRequest response = RequestSender.send(new RequestSender(), "https://api5-normal-lq.fqnovel.com", path + "?" + query,
                null, DeviceCookieParams.defaultParams, headers);

        AppDialogs requestBuilder = new AppDialogs();
        requestBuilder.setUrl((String) response.url);

        // No body is attached to GET; only the url and headers returned by send are used.
        requestBuilder.setMethod("GET", null);
        ArrayList requestHeaders = (ArrayList) response.headers;
        int size = requestHeaders.size();
        int i = 0;
        while (i < size) {
            Pair2 header = (Pair2) requestHeaders.get(i);
            i++;
            requestBuilder.addHeader((String) header.first, (String) header.second);
        }
        HttpCall client = new HttpCall(transport, requestBuilder.buildRequest());

        ThreadLocal threadLocal = CancelScope.CURRENT;
        // ClientFunctions(21) turns the call into a (status, body) pair, which parseResponse
        // checks.
        return parseResponse((Pair2) MathUtils.execute(client, new ResponseMapper(21)), path);
    }

    // Response: [status code, IOResponseBody]
    public static JSONObject parseResponse(Pair2 response, String label) throws IOException {
        // second must be a CharSequence (the body text) and first is only used in error messages.
        Object obj1 = response.second;
        Object object = response.first;
        // A blank body raises ApiException rather than plain IOException, so callers can tell an
        // empty reply from a malformed or refused one.
        if (StringUtils.isBlank((CharSequence) obj1)) {
            throw new ApiException(label + " \u54cd\u5e94\u5f02\u5e38 http=" + object);
        }
        Object result;
        try {
            // Invalid JSON is captured as a Failure so that it is reported in the same form as the
            // blank-body case, with the status code.
            result = new JSONObject((String) response.second);
        } catch (Throwable throwable) {
            result = ResultKt.createFailure(throwable);
        }

        // A Failure is turned into an IOException that carries the status code; a parsed object
        // passes through unchanged.
        if (result instanceof Result.Failure) {
            throw new IOException(label + " \u54cd\u5e94\u5f02\u5e38 http=" + object);
        }
        JSONObject result1 = (JSONObject) result;
        // The API's own status is in code; a missing code reads as -1 and fails. {"code":0}
        // passes, {"code":5,"message":"x"} throws with x.
        if (result1.optInt("code", -1) != 0) {
            throw new IOException(StringFormat.concat(label, " \u5931\u8d25\uff1a", result1.optString("message", "\u672a\u77e5\u9519\u8bef")));
        }
        return result1;
    }

    /**
     * Builds a fresh mutable list on each call, so callers may add Cookie or token pairs without
     * affecting later requests.
     */
    public final List commonHeaders() {
        Pair2[] request = new Pair2[3];
        request[0] = new Pair2("x-ss-dp", "8662");
        request[1] = new Pair2("lc", "101");
        Object now = clock.invoke();
        IntRange range = new IntRange(0, Integer.MAX_VALUE);
        Random random = Random.Default;
        // The nonce is drawn from the range 0 to Integer.MAX_VALUE, so two requests in the same
        // clock tick still get different x-reading-request values in almost all cases.
        int nonce = RandomKt.nextInt(random, range);
        // Format is clock value, '-', nonce, e.g. "1700-42" for now 1700 and nonce 42.
        request[2] = new Pair2("x-reading-request", now + "-" + nonce);
        // CollectionsKt.mutableListOf is used rather than a fixed list because getJson adds headers to
        // the result.
        ArrayList headers = CollectionUtils.mutableList(request);
        return headers;
    }

    // region Series parsing
    public static Series parseSeries(JSONObject json, String subTitle) {
        // series_id is preferred and series_id_str is the fallback; the result must be 1 to 30
        // ASCII digits or the whole entry is rejected with null.
        String id = JsonUtils.getString(json, "series_id");
        if (id.length() == 0) {
            id = JsonUtils.getString(json, "series_id_str");
        }
        // The pattern is compiled on every call; matches() needs the whole id to be digits, so
        // "123" passes while "", "12a" and a 31-digit id return null.
        Pattern idPattern = Pattern.compile("[0-9]{1,30}");
        Checks.checkExpression(idPattern, "compile(...)");
        if (!idPattern.matcher(id).matches()) {
            return null;
        }

        // A missing episode_cnt reads as 0, which moves the info line to the text fallbacks below.
        int episodeCount = json.optInt("episode_cnt", 0);
        String categorySchema = json.optString("category_schema");
        Checks.checkExpression(categorySchema, "optString(...)");
        List categories = parseCategoryNames(categorySchema);

        String title = JsonUtils.getString(json, "title");
        if (title.length() == 0) {
            title = JsonUtils.getString(json, "series_title");
        }
        String rawCover = JsonUtils.getString(json, "cover");
        // cover is preferred and series_cover is the fallback, and whichever is chosen is passed
        // through normalizeUrl.
        String cover = JsonUtils.normalizeUrl(rawCover.length() == 0 ? JsonUtils.getString(json, "series_cover") : rawCover);
        String desc = JsonUtils.getString(json, "video_desc");

        // episode count wins, then the recommendation text, then the caller's fallback
        String info;
        // For example, episode_cnt 24 gives an info of 24 wrapped in the two fixed affixes, and
        // any rec_text or subTitle is ignored.
        if (episodeCount > 0) {
            info = StringFormat.surround(episodeCount, "\u5168 ", " \u96c6");
        } else {
            String recText = JsonUtils.getString(json, "rec_text");
            info = recText.length() != 0 ? recText : subTitle;
        }

        // Categories are joined with a middle-dot separator; the trailing 0 and 64 are passed to
        // Series as given.
        return new Series(id, title, cover, desc, info, CollectionUtils.joinToString(categories, " \u00b7 ", null, 62), 0, 64);
    }

    /**
     * Parses category_schema, a JSON array string of objects, into at most four name strings.
     * Blank or invalid input gives an empty list instead of an exception.
     */
    public static List parseCategoryNames(String raw) {
        // EmptyItems.INSTANCE is returned as the empty result, so callers should not try to add to
        // it.
        if (StringUtils.isBlank(raw)) return EmptyList.INSTANCE;
        Object parsed;
        try {
            parsed = new JSONArray(raw);
        } catch (Throwable e) {
            parsed = ResultKt.createFailure(e);
        }
        // A Failure from the parse is treated the same as blank input.
        JSONArray arr = (JSONArray) (parsed instanceof Result.Failure ? null : parsed);
        if (arr == null) return EmptyList.INSTANCE;

        IntRange indices = RangesKt.until(0, arr.length());
        ArrayList names = new ArrayList<>();
        Iterator iterator = indices.iterator();
        while (((IntIterator) iterator).hasNext()) {
            JSONObject obj = arr.optJSONObject(((IntIterator) iterator).nextInt());
            String name = obj != null ? JsonUtils.getString(obj, "name") : null;
            if (name != null) {
                names.add(name);
            }
        }
        // Only the first four names, in array order, are kept; elements that are not objects or
        // have no name are skipped before counting.
        return CollectionUtils.take(names, 4);
    }
    // endregion

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so checked exceptions such as
        // IOException propagate without being declared or wrapped; the throw at the call site only
        // satisfies the compiler, because this line never returns.
        throw (T) thrown;
    }
}
