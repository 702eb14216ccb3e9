/*
 * Fetches a paged video recommendation feed for one tab from a remote HTTP API and turns it into
 * FeedPage objects. loadFeed first settles the tab's CellConfig (a cell id plus a plan id). It
 * takes it from tabCache, from a fresh fetchTabHome plus parseTab, or from the static tabConfigs,
 * and then hands it to fetchCells for the page at the given offset. Both requests build a query
 * string, add buildHeaders, run through HttpCall and are rejected by checkCode unless the JSON
 * code is 0. cellSeries turns every video_data entry into a VideoCard, and optNullableString is
 * the shared null-tolerant field reader.
 */
package app.media;

import http.HttpRequest;
import http.HttpCall;
import http.HttpClient;
import request.PreparedRequest;
import app.ui.AppDialogs;
import util.MathUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

// 推荐流数据源：先拉 tab 首页 (bookmall/tab/v) 解析 cell_id/bookstore_id，再用 cell/change/v 按 offset 翻页。
// 卡片按 series_id 解析为 [VideoCard]（vid 取卡片 vid，缺失时取 video_list 首项）。
// tabCache 按 tab 记 (CellConfig, 拉取时间戳)，1 小时内直接复用；重新拉取失败时先回退旧缓存，再回退静态 tabConfigs。
public final class RecommendRepository {

  public final HttpClient httpClient;
  /**
   * Both the cache-age check in loadFeed and the timestamp in buildHeaders read this clock, so
   * they share one millisecond time base.
   */
  public final Function0<Long> clock;
  public volatile Pair<CellConfig, Long> lastTab;
  // 按 tab 缓存 cell 配置: (CellConfig, 拉取时间戳)。
  public final ConcurrentHashMap<String, Pair<CellConfig, Long>> tabCache;

  /**
   * Only the HTTP client is injected; the clock is fixed to wall time and the cache starts empty,
   * so the first loadFeed for each tab always makes a tab home request.
   */
  public RecommendRepository(HttpClient http) {
    this.httpClient = http;
    this.clock = System::currentTimeMillis;
    this.tabCache = new ConcurrentHashMap<>();
  }

  // —— 拉取失败时的兜底 cell ————————————————————————————————————————————
  // 仅在 tab/v 首页拉取失败且无缓存时用。
  public static final java.util.Map<String, CellConfig> tabConfigs;

  /**
   * The declared signature has no checked exceptions, yet IOException from any step still reaches
   * the caller unwrapped through sneakyThrow. Failures of the tab home fetch are swallowed so that
   * the fallbacks can apply, but failures of fetchCells and an unknown tab are not.
   */
  public final FeedPage loadFeed(String tab, String sessionId, long offset, List<String> filterIds) {
    try {
      Pair<CellConfig, Long> cached = tabCache.get(tab);
      CellConfig cfg;
      // A hit needs an age strictly below one hour. An entry stored at t=0 is reused at
      // t=3,599,999 and refetched at t=3,600,000.
      if (cached != null && clock.invoke() - cached.getSecond() < 3_600_000L) {
        cfg = cached.getFirst(); // 未过期命中: 直接复用
      } else {
        CellConfig fetched;
        try {
          // Only the CellConfig is kept; the first-page cards that parseTab also builds are
          // dropped, so every page, including offset 0, comes from fetchCells.
          fetched = parseTab(fetchTabHome(tab), tab).getFirst();
        } catch (Throwable e) {
          fetched = null;
        }
        boolean fresh = fetched != null;
        if (fresh) {
          // Only a successful fetch writes a new timestamp. After a failed refetch the stale entry
          // stays as it was, so the next call tries the network again.
          tabCache.put(tab, new Pair<>(fetched, clock.invoke()));
        }
        cfg = fetched;
        if (cfg == null) {
          if (cached != null) cfg = cached.getFirst(); // 拉取失败: 复用旧缓存兜底
          if (cfg == null) {
            // This is the last resort, and it only knows tabs "16", "36" and "39"; any other tab
            // whose fetch fails and has no cached entry ends in the IOException below.
            cfg = tabConfigs.get(tab);
            if (cfg == null)
              throw new IOException("未知推荐 tab: " + tab + "（应为 16/36/39）");
          }
        }
      }
      return fetchCells(tab, cfg, sessionId, offset, filterIds);
    } catch (Throwable thrown) {
      // The caught throwable is rethrown as it is, checked or not, without wrapping.
      throw sneakyThrow(thrown);
    }
  }

  // 取该 tab 首页 (/bookmall/tab/v?tab_type=<tab>)，返回校验过 code 的原始 JSON。
  public final JSONObject fetchTabHome(String tab) throws IOException, NoSuchAlgorithmException {
    // 参数按字典序排列: auth_aweme, auth_backward, bottom_tab_type, client_req_type,
    // device_level, disable_digg_stat, has_video_cache, is_horizontal_screen,
    // landing_bottom_tab_type, last_tab_index, last_tab_type, offset,
    // req_rank_category_id, screen_width_px, stream_count, tab_index, tab_type,
    // video_type_preferences_str.
    LinkedHashMap<String, String> q = new LinkedHashMap<>();
    q.put("auth_aweme", "true");
    q.put("auth_backward", "true");
    q.put("bottom_tab_type", "7");
    q.put("client_req_type", "4");
    q.put("device_level", "1");
    q.put("disable_digg_stat", "false");
    q.put("has_video_cache", "false");
    q.put("is_horizontal_screen", "false");
    q.put("landing_bottom_tab_type", "7");
    q.put("last_tab_index", "0");
    q.put("last_tab_type", "0");
    q.put("offset", "0");
    q.put("req_rank_category_id", "0");
    q.put("screen_width_px", "1078");
    q.put("stream_count", "[{\"scene\":\"1\",\"StreamCount\":1,\"StreamType\":\"1\"}]");
    q.put("tab_index", "0");
    q.put("tab_type", tab);
    q.put("video_type_preferences_str", "[]");
    // Keys are added unencoded and values are URL-encoded as UTF-8, so the JSON in stream_count
    // reaches the server percent-encoded.
    List<String> entries = new ArrayList<>(q.size());

    for (Map.Entry<String, String> entry : q.entrySet()) {
      String k = entry.getKey();
      String v = entry.getValue();
      entries.add(k + "=" + URLEncoder.encode(v, "UTF-8"));
    }

    String query = String.join("&", entries);
    String url = "/reading/bookapi/bookmall/tab/v?" + query;
    // The URL and headers actually sent are read back from the returned object rather than taken
    // from url, so whatever create adds to them is part of the request.
    PreparedRequest typed = RequestSender.send(new RequestSender(), "https://api5-normal-lq.fqnovel.com", url, null, DeviceCookieParams.defaultParams, buildHeaders());
    AppDialogs builder = new AppDialogs();
    builder.setUrl((String) typed.url);
    builder.setMethod("GET", null);
    ArrayList headers = (ArrayList) typed.headers;
    for (Object item : headers) {
      Pair header = (Pair) item;
      builder.addHeader((String) header.getFirst(), (String) header.getSecond());
    }

    HttpRequest request = builder.buildRequest();
    HttpCall call = new HttpCall(httpClient, request);
    // The mapper's result is consumed as a (status code, body text) pair.
    Pair result = (Pair) MathUtils.execute(call, new ResponseMapper(28));
    int status = ((Number) result.getFirst()).intValue();
    String body = (String) result.getSecond();
    JSONObject root;
    // The HTTP status is only reported when the body is not JSON; a non-200 reply with a JSON body
    // is judged by checkCode alone.
    try {
      root = new JSONObject(body);
    } catch (Throwable e) {
      throw new IOException("解析推荐 tab 首页失败 http=" + status);
    }
    checkCode(root, "推荐 tab 首页");
    return root;
  }

  /**
   * Requests one page of the recommendation cell and collects every card of every returned cell in
   * order. The nextOffset and nextSession of the result are what a caller passes back as offset
   * and sessionId for the following page.
   */
  public final FeedPage fetchCells(String tab, CellConfig cfg, String sessionId, long offset, List<String> filterIds) throws IOException, NoSuchAlgorithmException {
    // The fixed parameters are in alphabetical order; session_id and filter_ids, when present,
    // always come after them.
    ArrayList<Pair<String, String>> p = new ArrayList<>(10);
    p.add(new Pair<>("bottom_tab_type", "7"));
    p.add(new Pair<>("category_id", "0"));
    p.add(new Pair<>("cell_id", cfg.cellId));
    p.add(new Pair<>("cell_sub_id", "0"));
    p.add(new Pair<>("change_type", "0"));
    p.add(new Pair<>("client_req_type", "2"));
    p.add(new Pair<>("client_template", "7"));
    p.add(new Pair<>("limit", "0"));
    p.add(new Pair<>("need_personal_recommend", "1"));
    p.add(new Pair<>("offset", String.valueOf(offset)));
    p.add(new Pair<>("plan_id", cfg.bookstoreId));
    p.add(new Pair<>("tab_type", tab));
    p.add(new Pair<>("video_type_preferences_str", "[]"));
    // sessionId and filterIds must be non-null; an empty session id simply leaves session_id out.
    if (sessionId.length() > 0) p.add(new Pair<>("session_id", sessionId));
    boolean good = !filterIds.isEmpty();
    if (good) {
      // 非空时附带 filter_ids（逗号分隔）
      String idsStr = String.join(",", filterIds);
      // For example, filterIds ["a","b"] gives filter_ids=a,b before the query segment is built.
      p.add(new Pair<>("filter_ids", idsStr));
    }
    // The mapper turns each pair into its query segment, and the loop puts "&" before every
    // segment after the first; three pairs give s1&s2&s3.
    Function1 toParam = new ResponseMapper(29);
    StringBuilder query = new StringBuilder();
    int count = 0;
    for (Pair<String, String> param : p) {
      if (++count > 1) query.append("&");
      query.append((CharSequence) toParam.invoke(param));
    }
    String url = "/reading/bookapi/bookmall/cell/change/v?" + query;
    PreparedRequest typed = RequestSender.send(new RequestSender(), "https://api5-normal-lq.fqnovel.com", url, null, DeviceCookieParams.defaultParams, buildHeaders());
    AppDialogs builder = new AppDialogs();
    builder.setUrl((String) typed.url);
    builder.setMethod("GET", null);
    ArrayList headers = (ArrayList) typed.headers;
    for (Object item : headers) {
      Pair header = (Pair) item;
      builder.addHeader((String) header.getFirst(), (String) header.getSecond());
    }

    HttpRequest request = builder.buildRequest();
    HttpCall call = new HttpCall(httpClient, request);
    Pair result = (Pair) MathUtils.execute(call, new ResultMapper(0));
    int status = ((Number) result.getFirst()).intValue();
    String body = (String) result.getSecond();
    JSONObject root;
    try {
      root = new JSONObject(body);
    } catch (Throwable e) {
      String msg = "解析推荐流失败 http=" + status;
      throw new IOException(msg);
    }
    checkCode(root, "推荐流");
    JSONObject data = root.optJSONObject("data");
    // A reply without data gives an empty page with hasMore false, nextOffset 0 and nextSession
    // "", since the opt getters fall back to those defaults.
    if (data == null) data = new JSONObject();
    ArrayList<VideoCard> cards = new ArrayList<>();
    JSONObject cellView = data.optJSONObject("cell_view");
    JSONArray cells;
    // cells is assigned inside the condition, so a missing cell_view and a missing cell_data both
    // end up as an empty array.
    if (cellView == null || (cells = cellView.optJSONArray("cell_data")) == null) {
      cells = new JSONArray();
    }
    for (int ci = 0; ci < cells.length(); ++ci) {
      JSONObject cell = cells.optJSONObject(ci);
      if (cell != null) {
        JSONArray arr = cell.optJSONArray("video_data");
        if (arr != null) {
          for (int i = 0; i < arr.length(); ++i) {
            // Entries without a usable series id come back null and are skipped, so cards can be
            // fewer than the entries received.
            VideoCard card = cellSeries(arr.optJSONObject(i));
            if (card != null) cards.add(card);
          }
        }
      }
    }
    boolean hasMore = data.optBoolean("has_more");
    long nextOffset = data.optLong("next_offset");
    String nextSession = data.optString("session_id");
    return new FeedPage(cards, hasMore, nextOffset, nextSession);
  }

  // 解析 tab 首页: 找到 tab_type==tab 的 tab_item，取第一个有卡片的 cell 作为首页卡片与 cell_id，
  // bookstore_id 作为 plan_id；缺 bookstore_id 时报错。
  public static Pair<CellConfig, FeedPage> parseTab(JSONObject root, String tab) throws IOException {
    JSONObject data = root.optJSONObject("data");
    if (data != null) {
      JSONArray tabItems = data.optJSONArray("tab_item");
      if (tabItems != null) {
        JSONObject tabItem = null;
        for (int i = 0; i < tabItems.length(); ++i) {
          JSONObject item = tabItems.optJSONObject(i);
          // tab_type is compared as text, so a numeric 16 in the JSON matches the tab "16".
          if (item != null && Objects.equals(optNullableString(item, "tab_type"), tab)) {
            tabItem = item;
            break;
          }
        }
        if (tabItem == null) {
          throw new IOException("推荐 tab 响应无 tab=" + tab);
        }
        ArrayList<VideoCard> cards = new ArrayList<>();
        JSONArray cells = tabItem.optJSONArray("cell_data");
        if (cells == null) cells = new JSONArray();
        String cellId = "";
        // Each top-level cell holds its own nested cell_data, whose entries carry the video_data
        // arrays.
        for (int ci = 0; ci < cells.length(); ++ci) {
          JSONObject cell = cells.optJSONObject(ci);
          if (cell != null) {
            ArrayList<VideoCard> cellCards = new ArrayList<>();
            JSONArray subCells = cell.optJSONArray("cell_data");
            if (subCells == null) subCells = new JSONArray();
            for (int si = 0; si < subCells.length(); ++si) {
              JSONObject subCell = subCells.optJSONObject(si);
              if (subCell != null) {
                JSONArray arr = subCell.optJSONArray("video_data");
                if (arr != null) {
                  for (int i = 0; i < arr.length(); ++i) {
                    VideoCard card = cellSeries(arr.optJSONObject(i));
                    if (card != null) cellCards.add(card);
                  }
                }
              }
            }
            // The first cell with at least one card supplies the cards and the cell id. If that
            // cell has neither cell_id_str nor cell_id, cellId stays empty, and a later cell with
            // cards replaces both.
            if (!cellCards.isEmpty() && cellId.length() == 0) {
              cellId = optNullableString(cell, "cell_id_str");
              if (cellId == null) {
                cellId = optNullableString(cell, "cell_id");
                if (cellId == null) cellId = "";
              }
              cards = cellCards;
            }
          }
        }
        String bookstoreId = optNullableString(tabItem, "bookstore_id");
        if (bookstoreId != null && bookstoreId.length() > 0) {
          // If no cell yielded cards, the id of the first cell is used even though it had none,
          // and it can still end up empty.
          if (cellId.length() == 0) {
            JSONArray firstCells = tabItem.optJSONArray("cell_data");
            JSONObject firstCell = firstCells != null ? firstCells.optJSONObject(0) : null;
            if (firstCell != null) {
              cellId = optNullableString(firstCell, "cell_id_str");
              if (cellId == null) cellId = optNullableString(firstCell, "cell_id");
              if (cellId == null) cellId = "";
            } else {
              cellId = "";
            }
          }
          CellConfig cfg = new CellConfig(cellId, bookstoreId);
          String session = optNullableString(tabItem, "session_id");
          // The first page always reports hasMore true with offset 0, so paging continues through
          // fetchCells.
          FeedPage page = new FeedPage(cards, true, 0L, session == null ? "" : session);
          return new Pair<>(cfg, page);
        }
        throw new IOException("推荐 tab 配置缺 bookstore_id: tab=" + tab);
      }
    }
    throw new IOException("推荐 tab 响应缺 tab_item");
  }

  /**
   * Returns null for a null entry or one without a series id; otherwise it builds a Series from
   * video_detail and pairs it with a vid.
   */
  public static VideoCard cellSeries(JSONObject cell) {
    if (cell == null) return null;
    JSONObject vd = cell.optJSONObject("video_detail");
    String sid = optNullableString(cell, "series_id");
    // An empty series_id counts as missing, so video_detail.series_id_str is tried next.
    if (sid != null && sid.length() <= 0) sid = null;
    if (sid == null) {
      sid = optNullableString(vd, "series_id_str");
      if (sid == null) sid = "";
    }
    if (sid.length() == 0) return null;
    String secondSub = "";
    String secondCat = "";
    if (vd != null) {
      JSONArray secondary = vd.optJSONArray("secondary_infos");
      if (secondary != null) {
        for (int j = 0; j < secondary.length(); ++j) {
          JSONObject info = secondary.optJSONObject(j);
          if (info == null) continue;
          String content;
          // The content of data_type 4 is cut at its first "分", so "9.1分" gives "9.1". A later
          // entry of this type overwrites an earlier one.
          if (info.has("data_type") && info.optInt("data_type") == 4) {
            content = info.optString("content");
            int cut = content.indexOf("分");
            secondCat = cut < 0 ? content : content.substring(0, cut);
            continue;
          }
          // Only the first entry whose data_type is absent or 0 becomes the subtitle; later ones
          // are ignored.
          if (!info.has("data_type") || info.optInt("data_type") == 0) {
            if (secondSub.length() == 0) {
              content = info.optString("content");
              secondSub = content;
            }
          }
        }
      }
    }
    String schemaStr = vd == null ? null : vd.optString("category_schema");
    JSONArray schema;
    try {
      schema = new JSONArray(schemaStr == null ? "" : schemaStr);
    } catch (Throwable e) {
      schema = new JSONArray();
    }
    java.util.ArrayList<String> tags = new java.util.ArrayList<>();
    JSONArray recTags = cell.optJSONArray("rec_tags");
    if (recTags != null) {
      for (int i = 0; i < recTags.length(); ++i) {
        JSONObject tag = recTags.optJSONObject(i);
        if (tag != null) {
          // Only rec_tags entries with data_type 1 and non-empty content become tags.
          if (tag.optInt("data_type") == 1) {
            if (tag.optString("content").length() > 0)
              tags.add(tag.optString("content"));
          }
        }
      }
    }
    String titleStr = vd == null ? null : vd.optString("series_title");
    String title = titleStr == null ? "" : titleStr;
    String coverStr = vd == null ? null : vd.optString("series_cover");
    String cover = coverStr == null ? "" : coverStr;
    // The cover falls back to series_cover_uri only when series_cover is empty.
    if (cover.length() == 0) {
      String coverUri = vd == null ? null : vd.optString("series_cover_uri");
      cover = coverUri == null ? "" : coverUri;
    }
    JSONObject tagBadgeObj = vd == null ? null : vd.optJSONObject("tag_info");
    String tagBadgeStr = tagBadgeObj == null ? null : tagBadgeObj.optString("text");
    String tagBadge = tagBadgeStr == null ? "" : tagBadgeStr;
    // 描述 = 副标题 · (评分为空白时改用推荐标签)，跳过空白项
    boolean catBlank = secondCat.chars().allMatch(ch -> Character.isWhitespace(ch) || Character.isSpaceChar(ch));
    List<String> descParts = new ArrayList<>();
    for (String part : Arrays.asList(secondSub, catBlank ? String.join(" · ", tags) : secondCat)) {
      boolean partBlank = part.chars().allMatch(ch -> Character.isWhitespace(ch) || Character.isSpaceChar(ch));
      if (!partBlank) descParts.add(part);
    }
    String descJoined = String.join(" · ", descParts);
    Series series = new Series(sid, title, cover, "", tagBadge, descJoined, 0, 64);
    String vid = "";
    // The vid comes from the entry itself and otherwise from the first item of video_list; it
    // stays "" when both are missing.
    String cellVid = optNullableString(cell, "vid");
    if (cellVid != null && cellVid.length() > 0) {
      vid = cellVid;
    } else {
      JSONArray vl = vd == null ? null : vd.optJSONArray("video_list");
      JSONObject v0 = vl == null ? null : vl.optJSONObject(0);
      String firstVid = v0 == null ? null : optNullableString(v0, "vid");
      if (firstVid != null) vid = firstVid;
    }
    return new VideoCard(series, vid);
  }

  // —— 共用 ——————————————————————————————————————————————————————————————————
  public final List<Pair<String, String>> buildHeaders() {
    // x-reading-request = "<ts>-<rand>"：时间戳 + 随机数。
    return Arrays.asList(
        new Pair<>("x-ss-dp", "YOUR_APP_ID"),
        new Pair<>("lc", "101"),
        new Pair<>("x-reading-request", clock.invoke() + "-" + (int) ThreadLocalRandom.current().nextLong(0L, Integer.MAX_VALUE + 1L)));
  }

  /**
   * A missing code counts as -1 and is rejected like any other non-zero code; the message falls
   * back to the default text when message is absent.
   */
  public static void checkCode(JSONObject root, String where) throws IOException {
    int code = root.optInt("code", -1);
    if (code != 0)
      throw new IOException(where + " 返回 " + code + ": " + root.optString("message", "未知错误"));
  }

  // null/缺失 → null，否则转为字符串.
  public static String optNullableString(JSONObject obj, String field) {
    // Any present, non-null value is turned into text, so the number 123 becomes "123", while a
    // missing key or JSON null both give null.
    if (obj != null && obj.has(field)) {
      if (!obj.isNull(field)) {
        try {
          return obj.get(field).toString();
        } catch (Throwable e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * The unchecked cast is erased at runtime, so the original throwable leaves unchanged. The
   * declared return type only lets callers write throw before the call.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    // Fallback ids are keyed by the tab string and read only by loadFeed when no fetched or cached
    // config exists.
    Map<String, CellConfig> configs = new LinkedHashMap<>();
    configs.put("16", new CellConfig("7294257141911650341", "7294257258253254693"));
    configs.put("36", new CellConfig("7597343008509411390", "7597343072904560702"));
    configs.put("39", new CellConfig("7650476176527343678", "7650476689721409598"));
    tabConfigs = configs;
  }
}
