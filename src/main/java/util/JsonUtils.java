package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import app.media.Series;

/**
 * JSON and URL helpers of the content clients: lenient string reads, JSON array to object list,
 * form encoding, and the two steps that shape parsed series for the catalog (one entry per series
 * id, and cover/avatar URLs the image loader can fetch).
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The string under key, or "" when the key is missing or holds JSON null. */
    public static String optString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static String getString(JSONObject json, String key) {
        return optString(json, key);
    }

    /** The JSON objects of array in order; entries that are not objects are left out. */
    public static ArrayList<JSONObject> toObjectList(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String value) {
        return urlEncode(value);
    }

    /**
     * The catalog items for a parsed page: the series in response order, each id once (a series
     * listed twice in one response keeps its first entry).
     */
    public static ArrayList toItemList(ArrayList seriesList) {
        ArrayList items = new ArrayList(seriesList.size());
        HashSet<String> seen = new HashSet<>();
        for (Object item : seriesList) {
            if (seen.add(((Series) item).id)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * A cover or avatar URL as the image loader fetches it: blank stays "", a protocol-relative
     * "//host/path" and a plain "http://" URL become https.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        if (trimmed.startsWith("//")) {
            return "https:" + trimmed;
        }
        if (trimmed.startsWith("http://")) {
            return "https://" + trimmed.substring("http://".length());
        }
        return trimmed;
    }
}
